/*
 * Extends the loading fragment with a SwipeRefreshLayout held inside the loading layout, and
 * registers itself as that layout's refresh listener. Subclasses add their own list into the swipe
 * layout through setSwipeRefreshLoadingContent and must supply a duplicate filter for their item
 * type. onRefresh is empty here, so subclasses override it to reload.
 */
package com.teldalin.weishu.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.weishu.R;

import java.util.List;

public abstract class BaseSwipeRefreshWithLoadingFragment<T> extends BaseLoadingFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContentView(inflater, container);
        setLoadingContent(R.layout.base_swipe_refresh_loading_layout);
        // The lookup runs after setLoadingContent, so the loading layout it installs must contain
        // R.id.swipe_refresh.
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    protected void setSwipeRefreshLoadingContent(int resId) {
        // The swipe layout is the parent only for layout params and is not attached here; the View
        // overload does the adding.
        View view = LayoutInflater.from(getActivity()).inflate(resId, mSwipeRefreshLayout, false);
        setSwipeRefreshLoadingContent(view);
    }

    protected void setSwipeRefreshLoadingContent(View content) {
        mSwipeRefreshLayout.addView(content);
    }

    protected abstract void filterDuplicatedData(List<T> items);

    @Override
    public void onRefresh() {
    }
}
