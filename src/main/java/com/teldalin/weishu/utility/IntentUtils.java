/*
 * Each method builds an Intent and starts it from the given context. Screens inside the app are
 * named by class, and outside pages by a URI or action. Extras are put under fixed keys that the
 * target screens must read with the same names.
 */
package com.teldalin.weishu.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teldalin.weishu.R;
import com.teldalin.weishu.activity.CollectActivity;
import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.FeedbackActivity;
import com.teldalin.weishu.activity.ForgetPasswordActivity;
import com.teldalin.weishu.activity.IdentifyingCodeActivity;
import com.teldalin.weishu.activity.ImageBoxActivity;
import com.teldalin.weishu.activity.LoginActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.RegisterActivity;
import com.teldalin.weishu.activity.RobotActivity;
import com.teldalin.weishu.activity.SettingActivity;
import com.teldalin.weishu.activity.UserCenterActivity;
import com.teldalin.weishu.activity.UserWritingActivity;
import com.teldalin.weishu.activity.UserWrittenActivity;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.ImageBoxInfo;
import com.teldalin.weishu.model.UserInfo;

/**
 * Opens the app's screens and outside pages.
 */
public class IntentUtils {

    /**
     * Intents are started without FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity.
     * Starting from a non-Activity context may throw.
     */
    private static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void goToMainPager(Context context) {
        start(context, MainActivity.class);
    }

    public static void goToDetailPager(Context context, Article article) {
        Intent intent = new Intent(context, DetailActivity.class);
        // "extra_key" must match the key DetailActivity reads. Because Article is Serializable,
        // the Serializable overload of putExtra is used.
        intent.putExtra("extra_key", article);
        context.startActivity(intent);
    }

    public static void goImageBoxPager(Context context, ImageBoxInfo info) {
        Intent intent = new Intent(context, ImageBoxActivity.class);
        // "imageBoxInfo" must match the key ImageBoxActivity reads.
        intent.putExtra("imageBoxInfo", info);
        context.startActivity(intent);
    }

    /**
     * The action ("register_action" or "forget_password") tells the code screen which flow it ends.
     */
    public static void goToIdentifyingPager(Context context, String phone, UserInfo userInfo, String action) {
        Intent intent = new Intent(context, IdentifyingCodeActivity.class);
        intent.putExtra("phone", phone);
        // This is the same "extra_key" used for an Article in goToDetailPager, but here it carries
        // a UserInfo, so each receiver must cast to its own type.
        intent.putExtra("extra_key", userInfo);
        // The flow is passed as the Intent's action rather than as an extra, so the code screen
        // reads it with getAction().
        intent.setAction(action);
        context.startActivity(intent);
    }

    public static void goToLoginPager(Context context) {
        start(context, LoginActivity.class);
    }

    public static void goToRegisterPager(Context context) {
        start(context, RegisterActivity.class);
    }

    public static void goToForgetPasswordPager(Context context) {
        start(context, ForgetPasswordActivity.class);
    }

    public static void goToUserCenterPager(Context context) {
        start(context, UserCenterActivity.class);
    }

    /**
     * The user's own articles.
     */
    public static void goToUserWritingPager(Context context) {
        // The method name says writing but it opens UserWritingActivity's list of the user's own
        // articles. The mismatch is kept as it stands.
        start(context, UserWritingActivity.class);
    }

    /**
     * Write an article.
     */
    public static void goToUserWrittenPager(Context context) {
        // Likewise, goToUserWrittenPager opens the writing screen.
        start(context, UserWrittenActivity.class);
    }

    public static void goToRobotPager(Context context) {
        start(context, RobotActivity.class);
    }

    public static void goToCollectPager(Context context) {
        start(context, CollectActivity.class);
    }

    public static void goToSettingPager(Context context) {
        start(context, SettingActivity.class);
    }

    public static void goToFeedbackPager(Context context) {
        start(context, FeedbackActivity.class);
    }

    /**
     * The terms of use page, in the browser.
     */
    public static void goToProvisionPager(Context context) {
        // The URL comes from a string resource. Nothing is caught here, so startActivity throws
        // ActivityNotFoundException when no app can open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.provision_url)));
        context.startActivity(intent);
    }

    /**
     * Shares the app as text through the chooser.
     */
    public static void goToShared(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
        // createChooser makes the system show the app picker every time, even when the user has
        // set a default.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * The app's page in the store; nothing happens when no store is installed.
     */
    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
