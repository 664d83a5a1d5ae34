/*
 * Unlike the Bmob SDK, which uploads the file to its cloud, uploadblock only copies it on the
 * device, naming the copy with a random 32-hex-character prefix, "_" and the file name, and
 * reports any IO or runtime failure as error 9016 on the main looper.
 */
package cn.bmob.v3.datatype;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the Bmob cloud SDK's file store: an upload copies the local file into
 * <filesDir>/bmob_files/ and the file's URL becomes the file:// URL of that copy.
 */
public class BmobFile implements Serializable {

    private static final String DIR = "bmob_files";

    private String filename;
    private String url;
    private String localPath;

    public BmobFile() {
    }

    public BmobFile(File file) {
        filename = file.getName();
        localPath = file.getPath();
    }

    public void uploadblock(final UploadFileListener listener) {
        BmobException error = null;
        try {
            File dir = new File(Bmob.getApplicationContext().getFilesDir(), DIR);
            dir.mkdirs();
            File copy = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + filename);
            try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            url = Uri.fromFile(copy).toString();
        } catch (IOException | RuntimeException e) {
            error = new BmobException(9016, "upload failed: " + e.getMessage());
        }
        final BmobException e = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }

    public String getFileUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Removes the stored copy when the URL names one; any other URL is left alone. */
    public void delete() {
        if (url == null || !url.startsWith("file://")) {
            return;
        }
        File file = new File(Uri.parse(url).getPath());
        File dir = new File(Bmob.getApplicationContext().getFilesDir(), DIR);
        if (dir.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile())) {
            file.delete();
        }
    }
}
