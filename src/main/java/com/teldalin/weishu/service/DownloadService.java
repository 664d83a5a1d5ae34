/*
 * Downloads one APK on IntentService's worker thread. onHandleIntent picks a local file, download
 * streams the URL into it and updates one shared progress notification, and install then hands the
 * file to the package installer. On an IOException the failure text is shown and install is
 * skipped.
 */
package com.teldalin.weishu.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.teldalin.weishu.R;
import com.teldalin.weishu.notification.DownloadNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import cn.bmob.v3.datatype.BmobFile;

/**
 * Downloads the new APK (the BmobFile in extra "apkKey") on a worker thread, shows the progress in
 * the download notification, then offers the file to the package installer.
 */
public class DownloadService extends IntentService {
    private static final String APK_KEY = "apkKey";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must put a BmobFile under "apkKey"; the cast and getFileUrl rely on it being
        // there.
        BmobFile bmobFile = (BmobFile) intent.getSerializableExtra(APK_KEY);
        String url = bmobFile.getFileUrl();
        // The file name is the URL's last path segment, with ".apk" added when it is missing. For
        // example, "weishu" becomes "weishu.apk", while "weishu.apk" stays as it is.
        String name = Uri.parse(url).getLastPathSegment();
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        // getExternalFilesDir returns null when shared storage is not available, so the file then
        // goes to internal storage instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, "download/" + name);
        // Creates the download folder on first use, since FileOutputStream cannot create missing
        // parent folders.
        file.getParentFile().mkdirs();

        DownloadNotification notification = DownloadNotification.getInstance(this);
        try {
            download(url, file, notification);
        } catch (IOException e) {
            e.printStackTrace();
            // Progress is set to 0 with the failure text, and the return keeps install from
            // running.
            notification.notification(100, 0, getString(R.string.download_fail));
            return;
        }
        notification.notification(100, 100, getString(R.string.download_complete));
        install(file);
    }

    private void download(String url, File file, DownloadNotification notification) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // This is -1 when the server sends no length, which is the case handled below.
        long total = connection.getContentLengthLong();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Without a known length the bar stays at 0 until the end.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // The notification is updated only when the percent changes, so there are at most
                // 101 updates rather than one per 8 KB block.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    notification.notification(100, percent, getString(R.string.download_progress, percent));
                }
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            out.close();
            in.close();
        }
    }

    private void install(File file) {
        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(this, "com.teldalin.weishu.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service starts the activity. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
