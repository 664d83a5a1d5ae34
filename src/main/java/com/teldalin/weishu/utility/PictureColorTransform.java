/*
 * Decodes a resource into a bitmap, drawing it through its Drawable when it cannot be decoded
 * directly. It then paints the bitmap onto a fresh one through a colour filter.
 */
package com.teldalin.weishu.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Tints pictures.
 */
public class PictureColorTransform {

    /**
     * A copy of the drawable with every visible pixel in the colour (its alpha kept).
     */
    public static Bitmap pictureTransform(Context context, int drawableRes, int colorRes) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (source == null) {
            // Not a bitmap file (e.g. a vector): draw the Drawable instead.
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size.
            // Math.max turns that into 1, because createBitmap throws for a size of zero or less.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            // A drawable with empty bounds draws nothing, so the bounds must be set before draw.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        // A new ARGB_8888 bitmap leaves the source unchanged and gives the result an alpha
        // channel.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // With SRC_IN, each output pixel takes the colour's RGB, and its alpha is the colour's
        // alpha times the pixel's alpha. For example, an opaque colour over a pixel with alpha 128
        // gives that colour at alpha 128.
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes),
                PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
