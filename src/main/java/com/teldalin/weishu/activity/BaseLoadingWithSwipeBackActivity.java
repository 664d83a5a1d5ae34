package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.R;

/**
 * 该类继承于SwipeBackActivity,用于基部加载网络和滑动效果的时候继承使用
 */
public abstract class BaseLoadingWithSwipeBackActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private MultiStateView mMultiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass onCreate so that findViewById can find the state view in the
        // added layout.
        setContentLayout(R.layout.base_loading_state_layout);
        baseSwiperLoadingInitView();
    }

    private void baseSwiperLoadingInitView() {
        mMultiStateView = findViewById(R.id.multi_state_view);
        // Stays in LOADING until a subclass calls a show method. Error-view taps are routed to
        // onClick for retry.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(this);

    }

    /**
     * set the layout to loadingContent
     *
     * @param resId that you want to set to loadingContent
     */
    protected void setLoadingContent(int resId) {
        // The state view is passed only to resolve layout params; the inflated view becomes the
        // CONTENT state.
        View contentView = LayoutInflater.from(this).inflate(resId, mMultiStateView, false);
        setLoadingContent(contentView);
    }

    /**
     * set the layout to loadingContent
     *
     * @param view that you want to set to loadingContent
     */
    protected void setLoadingContent(View view) {
        mMultiStateView.setViewForState(view, MultiStateView.ViewState.CONTENT);
    }

    /**
     * show contentView
     */
    protected void showContentView() {
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * show Error View
     */
    protected void showErrorView() {
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * show empty View
     */
    private void showEmptyView() {
        // Private here, unlike BaseLoadingActivity, so subclasses cannot switch to the empty
        // state.
        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    protected abstract void onRetry();

    /**
     * @return current view state, CONTENT, ERROR, LOADING, or EMPTY.
     */
    protected MultiStateView.ViewState getCurrentViewState() {
        return mMultiStateView.getViewState();
    }

    @Override
    public void onClick(View v) {
        // Only the error view triggers a retry. LOADING is shown before onRetry so the subclass
        // decides the next state.
        if (v == mMultiStateView.getView(MultiStateView.ViewState.ERROR)) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            onRetry();
        }
    }

    /**
     * @return 实现向右手势移动结束当前界面
     */
    @Override
    protected boolean isSwipeBackEnable() {
        // Lets a rightward swipe finish this screen.
        return true;
    }
}
