/*
 * Signs a user in with a Xiaomi account and reads the profile in two chained OAuth calls: login
 * yields an access token, which getProfile uses to fetch the profile JSON. Gson reads that JSON
 * into XiaomiUserInfo, which reaches success only when its result is "ok" and it has data. Every
 * other outcome, a cancel or an error at either step, ends in one fail call with login_cancel or
 * login_fail. The instance holds no state.
 */
package com.teldalin.weishu.controller;

import android.app.Activity;

import com.google.gson.Gson;
import com.teldalin.weishu.R;
import com.teldalin.weishu.model.XiaomiUserInfo;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

/**
 * 小米账号第三方登录
 */
public class XiaomiFlatformController {
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";

    private XiaomiFlatformController(){}

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * without locking.
     */
    private static class SingletonInstance{
        private static final XiaomiFlatformController instance = new XiaomiFlatformController();
    }

    public static XiaomiFlatformController getInstance(){
        return SingletonInstance.instance;
    }

    /**
     * Xiaomi sign-in, then the profile: success gets the XiaomiUserInfo, fail the message to show.
     */
    public void loginXiaomi(final Activity activity, final LoadController.DataCallback callback) {
        XiaomiOAuthorize.login(activity, XIAOMI_APP_ID, new XiaomiOAuthorize.OAuthCallback() {
            @Override
            public void onSuccess(String accessToken) {
                XiaomiOAuthorize.getProfile(activity, XIAOMI_APP_ID, accessToken, new XiaomiOAuthorize.OAuthCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The profile JSON's result and data decide whether the sign-in counts.
                        XiaomiUserInfo userInfo = new Gson().fromJson(json, XiaomiUserInfo.class);
                        if ("ok".equals(userInfo.getResult()) && userInfo.getData() != null) {
                            callback.success(userInfo);
                        } else {
                            // An answer that is not "ok" or has no data goes through this
                            // callback's own onError, so it gets login_fail like any profile
                            // error.
                            onError(json);
                        }
                    }

                    @Override
                    public void onCancel() {
                        callback.fail(activity.getString(R.string.login_cancel));
                    }

                    @Override
                    public void onError(String message) {
                        callback.fail(activity.getString(R.string.login_fail));
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel at the login step, before any token exists.
                callback.fail(activity.getString(R.string.login_cancel));
            }

            @Override
            public void onError(String message) {
                callback.fail(activity.getString(R.string.login_fail));
            }
        });
    }
}
