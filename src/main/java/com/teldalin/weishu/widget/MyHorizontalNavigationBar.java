package com.teldalin.weishu.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.teldalin.weishu.R;
import com.teldalin.weishu.model.Channel;
import com.teldalin.widget.HorizontalNavigationBar;

import java.util.ArrayList;

/**
 * The main screen's channel bar: one item per channel, the current one in the highlight colour.
 */
public class MyHorizontalNavigationBar extends HorizontalNavigationBar {

    public MyHorizontalNavigationBar(Context context) {
        super(context);
    }

    public MyHorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows each channel's name, in the channels' order.
     */
    public void setItems(ArrayList<Channel> channels) {
        clearItems();
        // A selected item takes the highlight colour, the others black.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(getContext(), R.color.nav_selected),
                        ContextCompat.getColor(getContext(), R.color.black)});
        for (Channel channel : channels) {
            addItem(channel.getChannelName()).setTextColor(colors);
        }
    }

    /**
     * Marks the channel at index and scrolls it into view.
     */
    public void setCurrentChannelItem(int index) {
        setCurrentItem(index);
    }
}
