package com.teldalin.weishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The detail screen's comment list. Its header is the article's MyWebView, which takes its page's
 * full height, so this list scrolls the article and the comments as one.
 */
public class MyPagerListView extends ListView {

    public MyPagerListView(Context context) {
        super(context);
    }

    public MyPagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
