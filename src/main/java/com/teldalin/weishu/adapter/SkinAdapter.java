package com.teldalin.weishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.weishu.R;
import com.teldalin.weishu.model.SkinBean;

/**
 * Grid adapter of the writing screen's skins: one cell per skin, filled with its colour.
 */
public class SkinAdapter extends AppBaseAdapter<SkinBean> {

    public SkinAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResources(int position) {
        return R.layout.skin_item_view;
    }

    @Override
    protected View appGetView(int position, View convertView, ViewGroup parent) {
        convertView.findViewById(R.id.skin_color).setBackgroundColor(getData(position).getColor());
        return convertView;
    }
}
