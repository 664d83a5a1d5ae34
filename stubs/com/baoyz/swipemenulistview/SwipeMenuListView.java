/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows
 * get a menu of buttons on their right. Each row is wrapped with the menu that the SwipeMenuCreator
 * made for the row's adapter view type; the menu shows on one row at a time, opened by a leftward
 * swipe over the row or by smoothOpenMenu, and closed by a rightward swipe or after a button tap
 * whose listener returns false.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** Adapter position of the row whose menu shows, -1 for none. */
    private int mOpenPosition = -1;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Shows the menu of the row at this adapter position (and hides any other).
     */
    public void smoothOpenMenu(int position) {
        // Only the menu's visibility on rows now on screen is toggled, so the change is instant.
        // The library scrolls the row aside with an animation.
        mOpenPosition = position;
        updateMenus();
    }

    private void closeMenu() {
        mOpenPosition = -1;
        updateMenus();
    }

    private void updateMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                showMenu((MenuRow) getChildAt(i));
            }
        }
    }

    private void showMenu(MenuRow row) {
        if (row.getChildCount() > 1) {
            // A shown menu takes its width out of the row, so the app's view narrows. In the
            // library the row slides left to uncover the menu.
            row.getChildAt(1).setVisibility(row.mPosition == mOpenPosition ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                // The menu opens in one step once the move passes the slop, not following the
                // finger as in the library.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    if (dx < 0) {
                        smoothOpenMenu(pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount());
                    } else {
                        closeMenu();
                    }
                    // The list drops the press, so the swipe is not taken as a row click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private LinearLayout createMenuView(final SwipeMenu menu, final MenuRow row) {
        LinearLayout menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(row.mPosition, menu, index)) {
                        closeMenu();
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * A wrapped row: the app's view, then the menu (if the row has one).
     */
    private static class MenuRow extends LinearLayout {

        /** Adapter position the row shows now. */
        int mPosition;

        MenuRow(Context context) {
            super(context);
        }
    }

    /**
     * Wraps each row of the app's adapter in a horizontal row: the app's view, then the menu.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View itemView = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new MenuRow(getContext());
                row.addView(itemView, itemParams(itemView));
                int viewType = mAdapter.getItemViewType(position);
                if (mMenuCreator != null) {
                    SwipeMenu menu = new SwipeMenu(viewType);
                    mMenuCreator.create(menu);
                    if (!menu.getMenuItems().isEmpty()) {
                        row.addView(createMenuView(menu, row), new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            } else if (itemView != row.getChildAt(0)) {
                row.removeViewAt(0);
                row.addView(itemView, 0, itemParams(itemView));
            }
            row.mPosition = position;
            showMenu(row);
            return row;
        }

        /** The app's view takes the width the menu leaves and keeps its own height. */
        private LinearLayout.LayoutParams itemParams(View itemView) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            return new LinearLayout.LayoutParams(0,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, 1f);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
