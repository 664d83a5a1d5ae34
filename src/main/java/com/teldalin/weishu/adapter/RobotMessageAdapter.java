/*
 * Feeds a chat list of MessageContent items, giving outgoing messages the send layout and every
 * other message the received layout. getItemViewType picks the type, getResources maps it to a
 * layout, and appGetView fills the recycled row through a holder cached in the view's tag, writing
 * the text and a formatted timestamp.
 */
package com.teldalin.weishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.model.MessageContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RobotMessageAdapter extends AppBaseAdapter<MessageContent> {

    public RobotMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Appends without notifying observers, so the list shows the new rows only once the adapter is
     * next refreshed.
     */
    public void addMoreItems(ArrayList<MessageContent> items) {
        mItems.addAll(items);
    }

    public void addMoreItems(MessageContent item) {
        mItems.add(item);
    }

    @Override
    protected int getResources(int position) {
        // Must agree with getItemViewType: type 0 is the send layout and type 1 is the received
        // layout.
        return getItemViewType(position) == 0 ? R.layout.robot_message_send_item_view : R.layout.robot_message_received_item_view;
    }

    @Override
    public int getItemViewType(int position) {
        MessageContent chatMessage = getData(position);
        // Only OUTCOMING maps to 0; every other type falls to 1.
        return chatMessage.getyType() == MessageContent.Type.OUTCOMING ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Android lists recycle rows per view type and expect types from 0 to count minus 1, so
        // this must stay 2 while getItemViewType returns only 0 or 1.
        return 2;
    }

    @Override
    protected View appGetView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // convertView must be non-null. Rows are recycled per type, so a reused send row
            // carries a ViewHolderSend tag and a fresh row has none, which keeps this cast valid.
            ViewHolderSend holderSend = (ViewHolderSend) convertView.getTag();
            if (holderSend == null) {
                holderSend = new ViewHolderSend(convertView);
                convertView.setTag(holderSend);
            }

            MessageContent messageContent = getData(position);
            holderSend.sendMessageContent.setText(messageContent.getMsg());
            holderSend.messageDate.setText(dateFormat(messageContent.getDate()));
        } else {
            ViewHolderReceive holder = (ViewHolderReceive) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolderReceive(convertView);
                convertView.setTag(holder);
            }

            MessageContent messageContent = getData(position);
            holder.messageContent.setText(messageContent.getMsg());
            holder.messageDate.setText(dateFormat(messageContent.getDate()));
        }
        return convertView;
    }

    /**
     * A new formatter on each call means no SimpleDateFormat instance, which is not thread-safe,
     * is shared. The pattern gives a zero-padded year-month-day and 24-hour time with seconds.
     */
    private String dateFormat(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    private final class ViewHolderSend {

        public TextView sendMessageContent;
        public TextView messageDate;
        public ImageView sendUserImage;

        public ViewHolderSend(View convertView) {
            sendMessageContent = convertView
                    .findViewById(R.id.send_message_content);
            messageDate = convertView.findViewById(R.id.message_date);
            sendUserImage = convertView
                    .findViewById(R.id.send_user_image);

        }
    }

    private final class ViewHolderReceive {

        public TextView messageContent;
        public TextView messageDate;
        public ImageView userImage;

        public ViewHolderReceive(View convertView) {
            messageContent = convertView.findViewById(R.id.message_content);
            messageDate = convertView.findViewById(R.id.message_date);
            userImage = convertView.findViewById(R.id.user_image);

        }
    }
}
