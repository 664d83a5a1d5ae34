package com.teldalin.weishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: holds the rows and inflates each row's layout, so subclasses only fill a
 * non-null row view in appGetView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mItems = new ArrayList<>();

    public AppBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself, so rows the caller later removes from it go away on
     * notifyDataSetChanged. A null list (a failed query) leaves the adapter empty.
     */
    public void setItems(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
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
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getResources(position), parent, false);
        }
        return appGetView(position, convertView, parent);
    }

    /**
     * @return the layout of the row at this position
     */
    protected abstract int getResources(int position);

    /**
     * Fills the row; convertView is never null here.
     */
    protected abstract View appGetView(int position, View convertView, ViewGroup parent);
}
