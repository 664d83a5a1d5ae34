/*
 * Holds one set of display options, memory and disk caching with EXIF orientation applied, and
 * uses it both as the loader's default and on each loadImage call. init must have run before
 * loadImage, since Universal Image Loader does not display until it is configured.
 */
package com.teldalin.weishu.controller;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader set-up and loading (the image box pages).
 */
public class UILImageLoadManager {
    private static UILImageLoadManager mInstance;

    private Context mContext;
    private DisplayImageOptions mOptions;

    private UILImageLoadManager(Context context) {
        // Only the application context is kept, since the singleton lives as long as the process.
        mContext = context.getApplicationContext();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static synchronized UILImageLoadManager getInstance(Context context) {
        // The first context wins: later calls with another context get the same instance.
        if (mInstance == null) {
            mInstance = new UILImageLoadManager(context);
        }
        return mInstance;
    }

    /**
     * Initialises the loader once; later calls do nothing.
     */
    public void init() {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(mOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void loadImage(ImageView imageView, String url) {
        // The options are passed explicitly, so they apply even if the loader was configured
        // elsewhere first.
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }
}
