/*
 * Signs a user in with Weibo and then fetches the profile. In loadUserInfo, SsoHandler authorizes
 * with the app key, its onComplete passes the uid to UsersAPI.show, and the User that comes back
 * goes to SinaCallBack.success. Each failure ends in one fail call with a localized message:
 * login_fail when the profile request errors, login_cancel when the authorization is cancelled.
 * The instance keeps only the application context, used by the profile request and for the
 * messages.
 */
package com.teldalin.weishu.controller;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.SsoHandler;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.teldalin.weishu.R;

/**
 * 新浪微博第三方登录
 */
public class SinaFlatformController {
    /**
     * Sent with both the authorization and the profile request.
     */
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    private static SinaFlatformController mInstance;

    private Context mContext;

    private SinaFlatformController(Context context) {
        mContext = context;
    }

    /**
     * A different application context means a new start of the app, so a new instance is made.
     */
    public static synchronized SinaFlatformController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new SinaFlatformController(appContext);
        }
        return mInstance;
    }

    /**
     * Weibo sign-in, then the profile: success gets the User, fail the message to show.
     */
    public void loadUserInfo(Activity activity, final SinaCallBack callBack) {
        new SsoHandler(activity, SINA_APP_KEY).authorize(new SsoHandler.AuthListener() {
            @Override
            public void onComplete(String uid) {
                // The uid from the authorization names the account whose profile is asked for.
                new UsersAPI(mContext, SINA_APP_KEY).show(uid, new UsersAPI.RequestListener() {
                    @Override
                    public void onComplete(User user) {
                        callBack.success(user);
                    }

                    @Override
                    public void onError(String message) {
                        callBack.fail(mContext.getString(R.string.login_fail));
                    }
                });
            }

            @Override
            public void onCancel() {
                callBack.fail(mContext.getString(R.string.login_cancel));
            }
        });
    }

    public interface SinaCallBack {
        void success(Object o);

        /**
         * Varargs, but the calls here always pass exactly one string, the message to show.
         */
        void fail(String... msg);
    }
}
