/*
 * Binds Article records to rows of the collection list using the collect_item_view layout. Rows
 * follow the same pattern as the channel list, but the thumbnail comes only from the article's
 * image string and loads without the square crop.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.utility.Utils;

import java.util.Date;
import java.util.List;

public class CollectAdapter extends AppBaseAdapter<Article> {

    public CollectAdapter(Context context) {
        super(context);
    }

    /**
     * Appends without notifying the list; the list redraws only after a separate
     * notifyDataSetChanged.
     */
    public void addMoreItems(List<Article> items) {
        mItems.addAll(items);
    }

    public void addMoreItems(int position, List<Article> items) {
        mItems.addAll(position, items);
    }

    @Override
    protected int getResources(int position) {
        return R.layout.collect_item_view;
    }

    @Override
    protected View appGetView(int position, View convertView, ViewGroup parent) {
        // A holder is created once for each inflated row and stored as its tag for later reuse.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Article blog = getData(position);

        String thumbImg = blog.getImage();

        // With no image string the thumbnail is set to GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(thumbImg)) {
            holder.itemThumbImg.setVisibility(View.VISIBLE);
            PicassoImageLoader.AsyncLoadImage(parent.getContext(), thumbImg, holder.itemThumbImg);
        } else {
            holder.itemThumbImg.setVisibility(View.GONE);
        }

        String readSum = blog.getReadsum();
        // A missing read count hides the label but keeps its space.
        if (TextUtils.isEmpty(readSum)) {
            holder.blogRead.setVisibility(View.INVISIBLE);
        } else {
            holder.blogRead.setVisibility(View.VISIBLE);
            holder.blogRead.setText(mContext.getString(R.string.read) + blog.getReadsum());
        }

        holder.blogTitle.setText(blog.getTitle());
        holder.blogContent.setText(blog.getContent());

        String date = blog.getDate();
        // A numeric millisecond string is formatted as a date; anything Long.valueOf rejects,
        // including null, is caught and the raw value is shown.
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

        public ViewHolder(View convertView) {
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
