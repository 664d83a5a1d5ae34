/*
 * Exercises the user centre screen against the in-memory Bmob store. WritingTest.signIn stores and
 * signs in u1, open reaches the screen from MainActivity's header, and the tests edit the
 * nickname, signature and photo, then save or leave with Back. stored() reads u1's row back
 * through UserInfoTable, so each check can compare the store with the user held by
 * GlobalDataController and with MainActivity's header. The cases cover a nickname another row
 * already holds, leaving without edits, both buttons of the save prompt, and an update the store
 * refuses.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.UserCenterActivity;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.UserInfoTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

public class UserCenterTest extends AppTestBase {

    /** The stored row of user u1. */
    static UserInfo stored() {
        // A one-element array lets the anonymous callback hand back its result; fail never fills
        // it, so waitFor keeps polling on a failed query.
        final Object[] got = new Object[1];
        new UserInfoTable().query("uid", "u1", new BmobCallBack() {
            public void success(Object o) {
                got[0] = o;
            }

            public void fail(String... m) {
            }
        });
        waitFor(() -> got[0] != null);
        // Takes the first match, the row signIn added for u1; the cast is unchecked.
        return ((List<UserInfo>) got[0]).get(0);
    }

    static UserCenterActivity open(MainActivity main) {
        // Clicking the header's user view starts UserCenterActivity; next returns that started
        // activity.
        main.findViewById(R.id.user).performClick();
        return next(main, UserCenterActivity.class);
    }

    static void answerPrompt(int button) {
        // button is a DialogInterface.BUTTON_* constant; the latest dialog must already be
        // showing, and idle afterwards runs what the click set off.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        idle();
    }

    @Test
    public void editAndSaveUserCentre() throws Exception {
        // signIn gives u1 nickname "nick", signature "sig" and the 4x4 PNG as photo, which is what
        // the screen must show below.
        WritingTest.signIn("u1", "nick");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        final UserCenterActivity centre = open(main);
        assertEquals("nick", ((TextView) centre.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("sig", ((TextView) centre.findViewById(R.id.user_qianming)).getText().toString());
        WritingTest.showsPng((ImageView) centre.findViewById(R.id.user_image_icon));

        type(centre, R.id.user_nickname, "newnick");
        type(centre, R.id.user_qianming, "newsig");
        // Clicking top_image starts the picture pick that pickPicture answers.
        click(centre, R.id.top_image);
        WritingTest.pickPicture(centre);
        click(centre, R.id.title_bar_right);
        // Saving completes through a callback, so the activity finishes only once the store has
        // accepted the update.
        waitFor(centre::isFinishing);

        UserInfo saved = stored();
        assertEquals("newnick|newsig", saved.getNickname() + "|" + saved.getDescription());
        // The saved photo is no longer the cache PNG but a URI whose path contains /bmob_files/;
        // the photo value is the message on failure.
        assertTrue(saved.getPhoto(), saved.getPhoto().contains("/bmob_files/"));
        assertEquals(saved, GlobalDataController.getInstance(main).getUserInfo());
        assertEquals("newnick", ((TextView) main.findViewById(R.id.nickname)).getText().toString());

        // A new picture with a taken nickname: nothing is saved, so the stored photo's file stays.
        UserInfo other = new UserInfo();
        other.setNickname("taken");
        // A second row, with no uid, holds the nickname "taken".
        BmobManager.getInstance().add(other, WritingTest.NONE);
        final UserCenterActivity again = open(main);
        click(again, R.id.top_image);
        WritingTest.pickPicture(again);
        type(again, R.id.user_nickname, "taken");
        click(again, R.id.title_bar_right);
        waitFor(() -> again.getString(R.string.nickname_occupy).equals(toast()));
        // Turns the stored file URI into a path so the file itself can be checked.
        File photo = new File(Uri.parse(saved.getPhoto()).getPath());
        assertTrue(photo.exists());
        type(again, R.id.user_nickname, "free");
        click(again, R.id.title_bar_right);
        waitFor(again::isFinishing);
        // Saving the new picture under a free nickname removes the earlier photo's file.
        assertFalse(photo.exists());
        assertEquals("free", stored().getNickname());
    }

    @Test
    public void takenNicknameAndSavePrompt() throws Exception {
        UserInfo other = new UserInfo();
        other.setNickname("taken");
        BmobManager.getInstance().add(other, WritingTest.NONE);
        WritingTest.signIn("u1", "nick");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        UserCenterActivity unchanged = open(main);
        // With no edits Back finishes at once and no dialog was ever shown.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final UserCenterActivity centre = open(main);
        type(centre, R.id.user_nickname, "taken");
        click(centre, R.id.title_bar_right);
        waitFor(() -> centre.getString(R.string.nickname_occupy).equals(toast()));
        // A taken nickname keeps the screen open with nothing saved.
        assertFalse(centre.isFinishing());
        centre.onBackPressed();
        // The negative button discards the edit: the store and GlobalDataController both keep
        // "nick".
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(centre.isFinishing());
        assertEquals("nick", stored().getNickname());
        assertEquals("nick", GlobalDataController.getInstance(main).getUserInfo().getNickname());

        final UserCenterActivity again = open(main);
        type(again, R.id.user_qianming, "s2");
        again.onBackPressed();
        // The positive button saves the pending signature, so the activity finishes only after the
        // update succeeds.
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        assertEquals("s2", stored().getDescription());

        // The server refuses the update (the row is gone): the user is unchanged and Back still asks.
        UserInfo gone = GlobalDataController.getInstance(main).getUserInfo().clone();
        // No stored row has objectId "gone", so Bmob.update returns false and the save's listener
        // gets a BmobException.
        gone.setObjectId("gone");
        GlobalDataController.getInstance(main).setUser(gone);
        final UserCenterActivity refused = open(main);
        type(refused, R.id.user_qianming, "s3");
        click(refused, R.id.title_bar_right);
        waitFor(() -> refused.getString(R.string.fail_check_network).equals(toast()));
        // The refused update leaves the signed-in user's signature at "s2".
        assertEquals("s2", GlobalDataController.getInstance(main).getUserInfo().getDescription());
        refused.onBackPressed();
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
    }
}
