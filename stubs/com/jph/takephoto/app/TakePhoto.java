/*
 * Stand-in for the TakePhoto library (com.jph.takephoto): picks pictures from the gallery through
 * an ACTION_GET_CONTENT intent. The owning activity forwards onActivityResult here; each picked
 * picture is copied through the ContentResolver into the activity's cache dir, and the listener
 * gets those files (takeSuccess), the error (takeFail) or the cancel (takeCancel).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhoto {

    public static final int REQUEST_PICK_PICTURE = 0x7101;

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final Activity mActivity;
    private final TakeResultListener mListener;
    /** Most pictures the current pick keeps. */
    private int mLimit = 1;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void onPickFromGallery() {
        pick(1);
    }

    public void onPickMultiple(int limit) {
        pick(limit);
    }

    private void pick(int limit) {
        mLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        mActivity.startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PICTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            // The system picker sets no cap, so picks past the limit are dropped here without
            // notice. The library's own album for multiple picks stops the user at the limit.
            for (int i = 0; i < uris.size() && i < mLimit; i++) {
                images.add(new TImage(copyToCache(uris.get(i), i).getPath()));
            }
        } catch (IOException e) {
            mListener.takeFail(new TResult(images), e.getMessage());
            return;
        }
        mListener.takeSuccess(new TResult(images));
    }

    private File copyToCache(Uri uri, int index) throws IOException {
        String type = mActivity.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(mActivity.getCacheDir(),
                "pick_" + System.currentTimeMillis() + "_" + index + (ext == null ? "" : "." + ext));
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
