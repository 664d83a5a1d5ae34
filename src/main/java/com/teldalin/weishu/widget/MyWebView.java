package com.teldalin.weishu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The detail screen's article page, the header of its comment list. Inside the list it takes the
 * full height of its page, so the list scrolls the article and the comments as one.
 */
public class MyWebView extends WebView {

    private MyPagerListView mPagerListView;

    /**
     * The page height (px) used at the last measure.
     */
    private int mPageHeight;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param listView the list that holds this view as its header
     */
    public void setPagerListView(MyPagerListView listView) {
        mPagerListView = listView;
    }

    /**
     * The view takes its page's own height inside the list, whatever the screen's top bar
     * covers, so the bar's height is not needed here.
     */
    public void setTopBarHeight(int height) {
    }

    @SuppressWarnings("deprecation")
    private int pageHeight() {
        return (int) (getContentHeight() * getScale());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside a list, or until the page has a height, it measures as a plain web view.
        mPageHeight = mPagerListView != null ? pageHeight() : 0;
        if (mPageHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mPageHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The page's height changed (it loaded or was zoomed): measure again at the new height.
        if (mPagerListView != null && pageHeight() != mPageHeight) {
            requestLayout();
        }
    }
}
