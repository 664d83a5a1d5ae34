package com.teldalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of text items. A tap on an item tells the listeners its index;
 * subclasses add the items and mark the current one.
 */
public class HorizontalNavigationBar extends HorizontalScrollView {

    public interface OnHorizontalNavigationSelectListener {
        void select(int index);
    }

    private LinearLayout mItemLayout;

    private final List<OnHorizontalNavigationSelectListener> mListeners = new ArrayList<>();

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mItemLayout.indexOfChild(v);
            for (OnHorizontalNavigationSelectListener listener : mListeners) {
                listener.select(index);
            }
        }
    };

    public HorizontalNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnHorizontalNavigationSelectListener(OnHorizontalNavigationSelectListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes every item.
     */
    protected void clearItems() {
        mItemLayout.removeAllViews();
    }

    /**
     * Adds an item with this text at the end of the row.
     *
     * @return the item's view, for the subclass to style
     */
    protected TextView addItem(CharSequence text) {
        TextView item = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        item.setPadding(padding, 0, padding, 0);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setText(text);
        item.setOnClickListener(mItemClickListener);
        mItemLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }

    /**
     * Marks the item at index as selected (the others not) and scrolls it to the middle of the bar
     * as far as the row allows.
     */
    protected void setCurrentItem(int index) {
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            mItemLayout.getChildAt(i).setSelected(i == index);
        }
        View item = mItemLayout.getChildAt(index);
        if (item != null) {
            smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
        }
    }
}
