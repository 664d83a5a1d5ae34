/*
 * Sets up app-wide services when the process starts: a crash handler, a shared AQuery instance, an
 * HTML template read from the assets, the Bmob data, SMS and statistics SDKs, and the image
 * loader. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.teldalin.weishu.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.bmob.sms.BmobSMS;
import cn.bmob.statistics.AppStat;
import cn.bmob.v3.Bmob;

import com.androidquery.AQuery;
import com.teldalin.weishu.constants.Constants;
import com.teldalin.weishu.controller.UILImageLoadManager;
import com.teldalin.weishu.crash.AppCrash;
import com.teldalin.weishu.utility.JsonUtils;

import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {

    private final static String BMOB_APPLICATION_ID = "YOUR_BMOB_APPLICATION_ID";

    /**
     * Static and built from the Application, so it lives as long as the process and is available
     * only after onCreate has run.
     */
    public static AQuery aQuery;

    @Override
    public void onCreate() {
        super.onCreate();

        AppCrash.getInstance();
        aQuery = new AQuery(this);
        init();
        initUIL();
    }

    private void init() {
        try {
            InputStream in = this.getResources().getAssets().open("holder");
            // If the asset cannot be read, htmlFormat is not set here and the SDK setup below
            // still runs.
            Constants.htmlFormat = new String(JsonUtils.getString(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bmob.initialize(this, BMOB_APPLICATION_ID);
        BmobSMS.initialize(this, BMOB_APPLICATION_ID);
        AppStat.i(BMOB_APPLICATION_ID,"Xiaomi");
    }

    private void initUIL() {
        UILImageLoadManager.getInstance(this).init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex is loaded, which is why it is here rather
        // than in onCreate.
        MultiDex.install(this);
    }
}
