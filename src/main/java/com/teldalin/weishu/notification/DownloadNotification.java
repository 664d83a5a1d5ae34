package com.teldalin.weishu.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.teldalin.weishu.R;

/**
 * 下载通知
 */

public class DownloadNotification extends BaseNotification {
    private static DownloadNotification mInstance = null;
    public NotificationManager notificationManager;

    private DownloadNotification(Context context) {
        super(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still build one instance. Later calls ignore
     * their context and return the first instance.
     */
    public static synchronized DownloadNotification getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadNotification(context);
        }
        return mInstance;
    }

    @Override
    protected PendingIntent builderPendingIntent() {
        return null;
    }

    @Override
    protected int builderRemoteView() {
        return R.layout.notification;
    }

    public void notification(int max, int progress ,String text){
        remoteViews.setTextViewText(R.id.notification_title, text);
        remoteViews.setImageViewResource(R.id.download_icon, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.progress_text, progress * 100 / max + "%");
        // Passing false makes the bar determinate, drawn as progress out of max.
        remoteViews.setProgressBar(R.id.download_progress, max,progress, false);
        // Always posts with id 1, so every call replaces the same status bar entry. It is posted
        // after the views are set, so the entry shows this call's values.
        notificationManager.notify(1, notification);
    }
}
