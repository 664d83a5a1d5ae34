/*
 * Pager adapter that shows one image per page from a list of strings, loading each into the page's
 * ImageView through UILImageLoadManager; every position uses the image_box_item layout.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.controller.UILImageLoadManager;

public class ImageBoxAdapter extends BasePagerAdapter<String> {

    public ImageBoxAdapter(Context context) {
        super(context);
    }

    @Override
    public void binderData(View view, int position) {
        ImageView iv = view.findViewById(R.id.img_box_item);
        String data = getData(position);
        UILImageLoadManager.getInstance(mContext).loadImage(iv, data);
    }

    @Override
    public int resView(int position) {
        return R.layout.image_box_item;
    }
}
