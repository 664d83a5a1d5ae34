/*
 * Stand-in for the MultiStateView library (com.kennyc.view): a FrameLayout that shows one of four
 * state views. The LOADING, ERROR and EMPTY views are inflated from the layout attributes
 * msv_loadingView, msv_errorView and msv_emptyView; the CONTENT view is the child declared in XML
 * or the view given to setViewForState. The first state comes from msv_viewState.
 */
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, LOADING, EMPTY, ERROR }

    /**
     * msv_viewState values in attribute order: content=0, error=1, empty=2, loading=3.
     */
    private static final ViewState[] ATTR_STATES =
            {ViewState.CONTENT, ViewState.ERROR, ViewState.EMPTY, ViewState.LOADING};

    private final Map<ViewState, View> mViews = new EnumMap<>(ViewState.class);
    private ViewState mViewState;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0), ViewState.LOADING);
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0), ViewState.ERROR);
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0), ViewState.EMPTY);
        mViewState = ATTR_STATES[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
        a.recycle();
        applyViewState();
    }

    private void inflateStateView(int layoutRes, ViewState state) {
        if (layoutRes != 0) {
            setViewForState(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from XML that is not a state view is the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!mViews.containsValue(child)) {
                mViews.put(ViewState.CONTENT, child);
                break;
            }
        }
        applyViewState();
    }

    /**
     * Installs the view for the state, replacing the one it had.
     */
    public void setViewForState(View view, ViewState state) {
        View old = mViews.get(state);
        if (old != null) {
            removeView(old);
        }
        mViews.put(state, view);
        addView(view);
        applyViewState();
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        applyViewState();
    }

    public ViewState getViewState() {
        return mViewState;
    }

    /**
     * @return the view of the state, or null when it has none
     */
    public View getView(ViewState state) {
        return mViews.get(state);
    }

    private void applyViewState() {
        for (Map.Entry<ViewState, View> entry : mViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == mViewState ? VISIBLE : GONE);
        }
    }
}
