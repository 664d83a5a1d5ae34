/*
 * Shows the comments on a document, one DocProperty per row, and lets a signed-in user like a
 * comment. Tapping the like icon calls support, which saves a Support record and an increased like
 * count on the Bmob backend. It then updates the row locally at once, without waiting for either
 * request. The local support flag is what refuses a second like from the same list.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.DocProperty;
import com.teldalin.weishu.model.Support;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.Utils;

import java.util.Date;
import java.util.List;

public class DetailAdapter extends AppBaseAdapter<DocProperty> {

    public DetailAdapter(Context context) {
        super(context);
    }

    public void addMoreItems(List<DocProperty> items) {
        mItems.addAll(items);
    }

    /**
     * Adds one item at the end; nothing redraws until notifyDataSetChanged.
     */
    public void addMoreItems(DocProperty item) {
        mItems.add(item);
    }

    /**
     * Takes the item first and the position second, the opposite order from List.add.
     */
    public void addMoreItems(DocProperty item, int position) {
        mItems.add(position, item);
    }

    @Override
    protected int getResources(int position) {
        return R.layout.detail_pager_item;
    }

    @Override
    protected View appGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        DocProperty property = getData(position);
        holder.commentName.setText(property.getCommentUser());
        holder.commentSupportSum.setText(property.getSupportSum());
        PicassoImageLoader.AsyncLoadImage(parent.getContext(), property.getCommentUserImage(), holder.commentUserImg);
        // getCommentDate must hold milliseconds as decimal text, because it is parsed here with no
        // fallback.
        long date = Long.valueOf(property.getCommentDate());
        holder.commentDate.setText(Utils.dateFormat(new Date(date)));
        holder.commentContent.setText(property.getCommentContent());

        // The icon is chosen on every bind, because a recycled row may still show the previous
        // comment's state.
        int resId = R.mipmap.ic_detail_support_normal_icon;
        if (property.getSupport()) {
            resId = R.mipmap.ic_detail_support_select_icon;
        }
        holder.commentSupportImg.setImageResource(resId);

        // A final copy of the holder for the click listener. The listener is set again on every
        // getView, so a recycled row always acts on its current position.
        final ViewHolder vh = holder;

        holder.commentSupportImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                support(parent.getContext(), position, vh);
            }
        });
        return convertView;
    }

    /**
     * With no user info, only a toast is shown. With user info, a comment already marked as
     * supported also just gets a toast.
     */
    private void support(final Context context, final int position, ViewHolder viewHolder) {
        final DocProperty docProperty = getData(position);
        UserInfo userInfo = GlobalDataController.getInstance(context).getUserInfo();
        if (userInfo == null) {
            showToast(context, context.getString(R.string.login_all_support));
        } else {
            if (!docProperty.getSupport()) {
                Support support = new Support();
                support.setCommentid(docProperty.getCommentid());
                support.setDate(System.currentTimeMillis() + "");
                support.setSupportuser(userInfo.getUid());

                // Saves who liked which comment and when; the success callback has nothing to do
                // because the row is updated below either way.
                BmobManager.getInstance().add(support, new BmobCallBack() {
                    @Override
                    public void success(Object object) {

                    }

                    @Override
                    public void fail(String... error) {
                        showToast(context, TextUtils.join(", ", error));
                    }
                });

                BmobParameter bmobParameter = new BmobParameter();
                String supportSum = docProperty.getSupportSum();
                // An empty count is treated as zero, so the first like stores "1", and a count of
                // "41" becomes "42".
                if (TextUtils.isEmpty(supportSum)) {
                    supportSum = "0";
                }

                int i = Integer.valueOf(supportSum);
                i++;

                docProperty.setSupportSum(String.valueOf(i));

                // Writes the whole DocProperty, with its new count, to the backend object with
                // this id; the BmobParameter is passed empty.
                BmobManager.getInstance().updateData(bmobParameter, docProperty, docProperty.getObjectId(), new BmobCallBack() {
                    @Override
                    public void success(Object object) {

                    }

                    @Override
                    public void fail(String... error) {
                        showToast(context, TextUtils.join(", ", error));
                    }
                });
                // Set right after both requests start, so the icon switches and further taps are
                // refused before the backend answers.
                docProperty.setSupport(true);
                notifyDataSetChanged();
            } else {
                showToast(context, context.getString(R.string.supported));
            }
        }
    }

    private void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private class ViewHolder {

        private ImageView commentUserImg;

        private TextView commentName;

        private TextView commentDate;

        private TextView commentSupportSum;

        private TextView commentContent;

        private ImageView commentSupportImg;

        public ViewHolder(View convertView) {
            commentName = convertView.findViewById(R.id.comment_name);
            commentDate = convertView.findViewById(R.id.comment_date);
            commentSupportSum = convertView.findViewById(R.id.comment_support_sum);
            commentContent = convertView.findViewById(R.id.comment_content);
            commentSupportImg = convertView.findViewById(R.id.comment_support_img);
            commentUserImg = convertView.findViewById(R.id.user_image);
        }
    }
}
