/*
 * Signs a user in with QQ through the Tencent SDK and reads the profile. The order matters: login
 * runs first, and its onComplete result is then handed to getUserInfo, which sets the openid on
 * the shared Tencent instance before the profile request. The profile answer is read by Gson into
 * QQUserInfo and passed to QQCallBack.success. A login result without openid, an SDK error or a
 * cancel each end in one fail call with a localized message.
 */
package com.teldalin.weishu.controller;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.teldalin.weishu.R;
import com.teldalin.weishu.model.QQUserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 第三方登录
 */
public class TencentFlatformController {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static TencentFlatformController mInstance;

    private Context mContext;
    private Tencent mTencent;

    private TencentFlatformController(Context context) {
        mContext = context;
        // One Tencent instance per controller, so the openid set in getUserInfo is still there for
        // the profile request.
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
    }

    /**
     * A different application context means a new start of the app, so a new instance is made.
     */
    public static synchronized TencentFlatformController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new TencentFlatformController(appContext);
        }
        return mInstance;
    }

    /**
     * QQ sign-in; the listener's onComplete gets a JSONObject with "openid".
     */
    public void login(Activity activity, IUiListener listener) {
        // "all" is the permission scope asked of the user.
        mTencent.login(activity, "all", listener);
    }

    /**
     * Asks for the profile of the account that loginResult signed in.
     */
    public void getUserInfo(final Activity activity, JSONObject loginResult, final QQCallBack callBack) {
        try {
            mTencent.setOpenId(loginResult.getString("openid"));
        } catch (JSONException e) {
            callBack.fail(activity.getString(R.string.login_fail));
            return;
        }
        mTencent.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The answer is turned into text and read by Gson into QQUserInfo.
                callBack.success(new Gson().fromJson(o.toString(), QQUserInfo.class));
            }

            @Override
            public void onError(UiError uiError) {
                callBack.fail(activity.getString(R.string.login_fail));
            }

            @Override
            public void onCancel() {
                // A cancel of the profile request gets login_cancel, not login_fail.
                callBack.fail(activity.getString(R.string.login_cancel));
            }
        });
    }

    public interface QQCallBack {
        void success(Object object);

        void fail(String... msg);
    }
}
