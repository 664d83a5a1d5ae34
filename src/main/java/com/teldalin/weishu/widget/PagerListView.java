package com.teldalin.weishu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paged article list of the channel and "my articles" screens.
 */
public class PagerListView extends BasePageListView {

    public PagerListView(Context context) {
        super(context);
    }

    public PagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
