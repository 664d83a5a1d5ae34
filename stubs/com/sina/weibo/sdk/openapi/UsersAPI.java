// Stand-in for the Weibo SDK's users API: answers with the profile of the account that
// SsoHandler signed in, without reaching any Weibo service.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.SsoHandler;
import com.sina.weibo.sdk.openapi.models.User;

public class UsersAPI {
    public interface RequestListener {
        void onComplete(User user);

        void onError(String message);
    }

    public UsersAPI(Context context, String appKey) {
    }

    /** Answers onComplete with the profile of uid if it is the signed-in account, else onError. */
    public void show(final String uid, final RequestListener listener) {
        final User account = SsoHandler.getSignInAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null && account.id.equals(uid)) listener.onComplete(account);
                else listener.onError("not signed in: " + uid);
            }
        });
    }
}
