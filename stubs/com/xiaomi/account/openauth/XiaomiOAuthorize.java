// Stand-in for the Xiaomi account sign-in SDK: no Xiaomi service is reached. login answers that
// the user cancelled unless setSignInAccount has chosen the account to sign in as.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class XiaomiOAuthorize {
    public interface OAuthCallback {
        void onSuccess(String result);

        void onCancel();

        void onError(String message);
    }

    private static String sUserId;
    private static String sNickname;
    private static String sIconUrl;
    /** The token the last sign-in handed out. */
    private static String sAccessToken;

    /** Sets the account that the next sign-ins complete with. */
    public static synchronized void setSignInAccount(String userId, String nickname, String iconUrl) {
        sUserId = userId;
        sNickname = nickname;
        sIconUrl = iconUrl;
        sAccessToken = null;
    }

    /** Back to the default: sign-ins answer onCancel(). */
    public static synchronized void clearSignInAccount() {
        setSignInAccount(null, null, null);
    }

    /** Answers onSuccess with a new access token for the set account, else onCancel(). */
    public static void login(Activity activity, String appId, final OAuthCallback callback) {
        final String token;
        synchronized (XiaomiOAuthorize.class) {
            sAccessToken = sUserId == null ? null : UUID.randomUUID().toString();
            token = sAccessToken;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null) callback.onCancel();
                else callback.onSuccess(token);
            }
        });
    }

    /** Answers onSuccess with the profile JSON of the account the token belongs to, else onError. */
    public static void getProfile(Context context, String appId, String accessToken, final OAuthCallback callback) {
        String profile = null;
        synchronized (XiaomiOAuthorize.class) {
            if (sAccessToken != null && sAccessToken.equals(accessToken)) {
                try {
                    JSONObject data = new JSONObject().put("userId", sUserId).put("miliaoNick", sNickname)
                            .put("miliaoIcon", sIconUrl).put("miliaoIcon_120", sIconUrl);
                    profile = new JSONObject().put("result", "ok").put("data", data).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final String result = profile;
        post(new Runnable() {
            @Override
            public void run() {
                if (result == null) callback.onError("invalid access token");
                else callback.onSuccess(result);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
