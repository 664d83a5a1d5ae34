/*
 * Binds Article records to rows of a blog-style list and reuses each row's view holder. The base
 * adapter supplies the inflated convertView and the data list mItems. This class picks the layout,
 * chooses which of two image sources to show, and formats the stored timestamp for display.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;

import com.teldalin.weishu.R;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.utility.Utils;

import java.util.Date;
import java.util.List;

public class ChannelAdapter extends AppBaseAdapter<Article> {

    public ChannelAdapter(Context context) {
        super(context);
    }

    /**
     * Appends to the backing list but does not call notifyDataSetChanged, so the list redraws only
     * after a separate call.
     */
    public void addMoreItems(List<Article> items) {
        mItems.addAll(items);
    }

    /**
     * Inserts at the given position, so passing 0 puts newly loaded items ahead of the current
     * ones.
     */
    public void addMoreItems(int position, List<Article> items) {
        mItems.addAll(position, items);
    }

    @Override
    protected int getResources(int position) {
        return R.layout.blog_item_view;
    }

    @Override
    protected View appGetView(int position, View convertView, ViewGroup parent) {
        // The tag is null on a freshly inflated row, and only then is a holder built and attached;
        // recycled rows reuse theirs.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Article article = getData(position);

        String thumbImg = article.getImage();

        BmobFile bmobFile = article.getImgUrl();

        // The image string wins. The BmobFile URL is the fallback, and with neither one the
        // thumbnail is set to GONE so it takes no space.
        if (!TextUtils.isEmpty(thumbImg)) {
            holder.itemThumbImg.setVisibility(View.VISIBLE);
            PicassoImageLoader.AsyncLoadImage(parent.getContext(), thumbImg, holder.itemThumbImg, new PicassoImageLoader.CropSquareTransformation());
        } else {
            if (bmobFile != null && !TextUtils.isEmpty(bmobFile.getFileUrl())) {
                String fileUrl = bmobFile.getFileUrl();
                holder.itemThumbImg.setVisibility(View.VISIBLE);
                PicassoImageLoader.AsyncLoadImage(parent.getContext(), fileUrl, holder.itemThumbImg, new PicassoImageLoader.CropSquareTransformation());
            } else {
                holder.itemThumbImg.setVisibility(View.GONE);
            }
        }

        String readSum = article.getReadsum();
        // INVISIBLE rather than GONE keeps the label's space in the layout when there is no read
        // count.
        if (TextUtils.isEmpty(readSum)) {
            holder.blogRead.setVisibility(View.INVISIBLE);
        } else {
            holder.blogRead.setVisibility(View.VISIBLE);
            holder.blogRead.setText(mContext.getString(R.string.read) + article.getReadsum());
        }

        holder.blogTitle.setText(article.getTitle());
        holder.blogContent.setText(article.getContent());

        String date = article.getDate();
        // The date is stored as milliseconds text: "1500000000000" is formatted by
        // Utils.dateFormat, while a non-numeric value makes Long.valueOf throw, the exception is
        // caught, and the raw string is shown unchanged.
        try {
            date = Utils.dateFormat(new Date(Long.valueOf(date)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.blogDate.setText(date);

        return convertView;
    }

    private class ViewHolder {
        private TextView blogTitle;

        private TextView blogContent;

        private ImageView blogTag;

        private ImageView itemThumbImg;

        private TextView blogDate;

        private TextView blogRead;

        private TextView blogComments;

        ViewHolder(View convertView) {
            blogTag = convertView.findViewById(R.id.blog_tag_img);
            itemThumbImg = convertView.findViewById(R.id.item_thumb_img);
            blogTitle = convertView.findViewById(R.id.blog_title);
            blogContent = convertView.findViewById(R.id.blog_content);
            blogDate = convertView.findViewById(R.id.doc_date);
            blogRead = convertView.findViewById(R.id.doc_read_sum);
            blogComments = convertView.findViewById(R.id.doc_comments_sum);
        }
    }
}
