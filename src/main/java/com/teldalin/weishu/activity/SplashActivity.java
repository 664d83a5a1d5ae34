/*
 * Full-screen splash page that shows the version name and, after a two-second delay, opens the
 * main page and closes itself. The delay runs through a static Handler holding only a weak
 * reference to the activity. Pressing back cancels the pending message, so the main page is not
 * opened.
 */
package com.teldalin.weishu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.utility.DeviceUtils;
import com.teldalin.weishu.utility.IntentUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

    private static final int DURATION = 2000;

    private MyHandler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both calls come before super.onCreate, since a window feature must be requested before
        // any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_splash);
        this.mHandler = new MyHandler(this);

        initView();
    }

    private void initView(){
        TextView textView = findViewById(R.id.copyright_version);
        textView.setText("Copyright © 2018 WeiShuWu  V"+ DeviceUtils.getVersionName(this));

        this.mHandler.sendEmptyMessageDelayed(0, DURATION);
    }

    /**
     * Static, so the delayed message does not keep the activity alive; once it has been collected,
     * the message does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        MyHandler(SplashActivity splashActivity) {
            this.mReference = new WeakReference<Activity>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity activity = (SplashActivity) mReference.get();
            if (activity != null) {
                activity.goToMainPager();
            }
        }
    }

    private void goToMainPager() {
        IntentUtils.goToMainPager(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Dropping every pending message stops the delayed jump to the main page after the splash
        // has closed.
        this.mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
