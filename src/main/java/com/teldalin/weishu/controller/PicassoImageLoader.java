package com.teldalin.weishu.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.teldalin.weishu.R;

import java.io.File;

/**
 * Loads pictures into views with Picasso.
 */
public class PicassoImageLoader {

    /**
     * An empty url (e.g. a user without a photo) shows the default user icon, so a recycled row
     * does not keep an older picture.
     */
    public static void AsyncLoadImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.user_default_icon);
            return;
        }
        Picasso.with(context).load(url).into(imageView);
    }

    public static void AsyncLoadImage(Context context, File file, ImageView imageView) {
        Picasso.with(context).load(file).into(imageView);
    }

    public static void AsyncLoadImage(Context context, String url, ImageView imageView, Transformation transformation) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.user_default_icon);
            return;
        }
        Picasso.with(context).load(url).transform(transformation).into(imageView);
    }

    /**
     * Crops the centre square of the picture.
     */
    public static class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }
    }
}
