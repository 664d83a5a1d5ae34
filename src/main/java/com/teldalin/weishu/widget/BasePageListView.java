package com.teldalin.weishu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.weishu.R;

/**
 * List that asks for the next page when its end is reached. The screen loads page 1 itself; the
 * list then asks for pages 2, 3, ... while idle, and a footer says whether more is loading or
 * nothing more is left.
 */
public class BasePageListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPageListener {
        void onLoadMoreItems(int pageNo);
    }

    public enum LoadState {
        STATE_IDLE, STATE_LOADING, STATE_FINISH
    }

    private OnPageListener mOnPageListener;

    private LoadState mState = LoadState.STATE_IDLE;

    /**
     * The last page asked for; page 1 is the screen's own load.
     */
    private int mPageNo = 1;

    private TextView mFooterView;

    private ListAdapter mAdapter;

    /**
     * Rows arriving end a page request, so reaching the end asks for the next page again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mState == LoadState.STATE_LOADING) {
                setState(LoadState.STATE_IDLE);
            }
        }
    };

    public BasePageListView(Context context) {
        super(context);
        init(context);
    }

    public BasePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFooterView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText(R.string.list_loading);
        // Not selectable, so a tap on the footer is no item click.
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    public void setState(LoadState state) {
        // FINISH in answer to a request means that page was not loaded, so the count steps back
        // to the last page loaded.
        if (state == LoadState.STATE_FINISH && mState == LoadState.STATE_LOADING) {
            mPageNo--;
        }
        mState = state;
        mFooterView.setText(state == LoadState.STATE_FINISH ? R.string.list_no_more : R.string.list_loading);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mState == LoadState.STATE_IDLE && mOnPageListener != null) {
            mPageNo++;
            setState(LoadState.STATE_LOADING);
            mOnPageListener.onLoadMoreItems(mPageNo);
        }
    }
}
