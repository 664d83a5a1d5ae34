/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): it does nothing; it
 * only lets the app's calls run. No data is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static class UMAnalyticsConfig {

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
