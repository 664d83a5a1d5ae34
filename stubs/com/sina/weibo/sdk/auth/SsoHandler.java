// Stand-in for the Weibo SDK's sign-in: no Weibo service is reached. authorize answers that the
// user cancelled unless setSignInAccount has chosen the account to sign in as.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.openapi.models.User;

public class SsoHandler {
    public interface AuthListener {
        void onComplete(String uid);

        void onCancel();
    }

    private static User sAccount;

    public SsoHandler(Activity activity, String appKey) {
    }

    /** Sets the account that the next sign-ins complete with. */
    public static synchronized void setSignInAccount(String uid, String screenName, String avatarUrl) {
        User user = new User();
        user.id = uid;
        user.screen_name = screenName;
        user.avatar_large = avatarUrl;
        sAccount = user;
    }

    /** Back to the default: sign-ins answer onCancel(). */
    public static synchronized void clearSignInAccount() {
        sAccount = null;
    }

    /** The signed-in account's profile, or null; read by UsersAPI. */
    public static synchronized User getSignInAccount() {
        return sAccount;
    }

    /** Answers onComplete with the set account's uid, else onCancel(). */
    public void authorize(final AuthListener listener) {
        final User account = getSignInAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) listener.onCancel();
                else listener.onComplete(account.id);
            }
        });
    }
}
