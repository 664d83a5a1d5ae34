/*
 * Feeds a ViewPager from a list of items. The pager asks getCount for the page total,
 * instantiateItem inflates the subclass's layout for a position, binderData fills it and the view
 * is added to the container, and destroyItem removes it again. The page view itself is the key
 * object, so isViewFromObject compares by identity.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter base: one page per item, inflated from resView and filled by binderData.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected Context mContext;

    protected List<T> mItems = new ArrayList<>();

    public BasePagerAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself; notifyDataSetChanged makes the pager ask getCount again.
        mItems = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getData(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing false keeps the container's layout params without attaching, so the addView
        // below adds the page once.
        View view = LayoutInflater.from(mContext).inflate(resView(position), container, false);
        binderData(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view instantiateItem returned, so this undoes that addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fills the page view of this position.
     */
    public abstract void binderData(View view, int position);

    /**
     * @return the layout of the page at this position
     */
    public abstract int resView(int position);
}
