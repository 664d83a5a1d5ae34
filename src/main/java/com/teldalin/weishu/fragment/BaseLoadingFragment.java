package com.teldalin.weishu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.R;

/**
 * Fragment twin of BaseLoadingActivity: its content sits in a MultiStateView that starts in
 * LOADING, and a tap on the error view retries.
 */
public abstract class BaseLoadingFragment extends BaseFragment {

    private MultiStateView mMultiStateView;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.base_loading_activity_layout, container, false);
        mMultiStateView = view.findViewById(R.id.multi_state_view);
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // LOADING is shown before onRetry so the subclass decides the next state.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                onRetry();
            }
        });
        return view;
    }

    /**
     * set the layout to loadingContent
     *
     * @param resId that you want to set to loadingContent
     */
    protected void setLoadingContent(int resId) {
        View contentView = LayoutInflater.from(getActivity()).inflate(resId, mMultiStateView, false);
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
     * @return current view state, CONTENT, ERROR, LOADING, or EMPTY.
     */
    protected MultiStateView.ViewState getCurrentViewState() {
        return mMultiStateView.getViewState();
    }

    protected void showContentState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    protected void showErrorState() {
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    /**
     * Called after a tap on the error view; subclasses load again here.
     */
    protected void onRetry() {
    }
}
