// Stand-in for the Tencent QQ sign-in SDK: no QQ service is reached. Sign-in answers that the
// user cancelled unless setSignInAccount has chosen the account to sign in as.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String sOpenId;
    private static String sNickname;
    private static String sFigureUrl;

    private String mOpenId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Sets the account that the next sign-ins complete with. */
    public static synchronized void setSignInAccount(String openid, String nickname, String figureUrl) {
        sOpenId = openid;
        sNickname = nickname;
        sFigureUrl = figureUrl;
    }

    /** Back to the default: sign-ins answer onCancel(). */
    public static synchronized void clearSignInAccount() {
        setSignInAccount(null, null, null);
    }

    /** Answers onComplete with {"openid": ...} for the set account, else onCancel(). */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result;
        synchronized (Tencent.class) {
            result = sOpenId == null ? null : json("openid", sOpenId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (result == null) listener.onCancel();
                else listener.onComplete(result);
            }
        });
    }

    /** The session that getUserInfo asks about. */
    public void setOpenId(String openid) {
        mOpenId = openid;
    }

    /** Answers onComplete with the profile JSON of the signed-in account, else onError. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile;
        synchronized (Tencent.class) {
            profile = sOpenId != null && sOpenId.equals(mOpenId)
                    ? json("ret", 0, "nickname", sNickname, "figureurl_qq_2", sFigureUrl) : null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) listener.onError(new UiError(100030, "not signed in", null));
                else listener.onComplete(profile);
            }
        });
    }

    /** No QQ screen is ever started, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
