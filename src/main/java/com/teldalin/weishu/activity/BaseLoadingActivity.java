package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.R;

/**
 * 当网络加载相关的界面继承该类使用
 */
public abstract class BaseLoadingActivity extends BaseActivity implements View.OnClickListener {

    private MultiStateView mMultiStateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs BaseActivity.onCreate to have set up the container first. Only then can
        // findViewById locate the state view.
        setContentLayout(R.layout.base_loading_activity_layout);
        baseLoadingInitView();
    }

    private void baseLoadingInitView() {
        mMultiStateView = findViewById(R.id.multi_state_view);
        // Starts in LOADING until a subclass calls one of the show methods. Taps on the error view
        // come back to onClick as a retry.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(this);

    }

    /**
     * set the layout to loadingContent
     *
     * @param resId that you want to set to loadingContent
     */
    protected void setLoadingContent(int resId) {
        // The state view is passed only to resolve layout params; setViewForState then installs
        // the view as the CONTENT state.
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
    protected void showEmptyView() {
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
        // Only the error view triggers a retry. The state switches to LOADING before onRetry so
        // the subclass can move on to content or error when done. An override of onClick must call
        // this one to keep retry working.
        if (v == mMultiStateView.getView(MultiStateView.ViewState.ERROR)) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            onRetry();
        }
    }
}
