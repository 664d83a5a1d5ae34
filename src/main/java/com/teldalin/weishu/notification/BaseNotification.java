/*
 * Builds an ongoing status bar notification whose content view is a RemoteViews built from a
 * layout each subclass picks. The constructor runs init, which calls the abstract
 * builderRemoteView before the subclass constructor body has run, so implementations must return a
 * layout id without relying on subclass fields.
 */
package com.teldalin.weishu.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.teldalin.weishu.R;

/**
 * 状态栏通知类
 */
public abstract class BaseNotification {
    public Context mContext;
    public RemoteViews remoteViews;
    public Notification notification;

    public BaseNotification(Context context) {
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        int icon = R.mipmap.ic_launcher;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);

        // Assigned, not OR-ed, so this flag replaces any others; an ongoing notification cannot be
        // swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        remoteViews = new RemoteViews(context.getPackageName(), builderRemoteView());

        // 设置view
        notification.contentView = remoteViews;

    }


    protected abstract PendingIntent builderPendingIntent();

    protected abstract int builderRemoteView();

}
