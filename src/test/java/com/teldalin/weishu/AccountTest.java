/*
 * Drives the account screens end to end: the main screen's drawer is opened, its user entry leads
 * to the login screen, and from there phone sign-in, third-party sign-in, registration and
 * password reset are run. Each flow types into views, taps a button and pumps the main looper
 * through the base helpers until a toast, a finishing screen or a signed-in user shows up. Users
 * are seeded and read back through the cloud table helpers, whose callbacks arrive on the main
 * looper, so both helpers idle it before returning. SMS codes are taken from the "BmobSMS" log
 * tag, so no real message is needed.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.SsoHandler;
import com.teldalin.weishu.activity.ForgetPasswordActivity;
import com.teldalin.weishu.activity.IdentifyingCodeActivity;
import com.teldalin.weishu.activity.LoginActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.RegisterActivity;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.UserInfoTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.manager.ActivityInstanceManager;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.MobileJudge;
import com.tencent.tauth.Tencent;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTestBase {
    /**
     * TEL is the number most tests seed as already registered; NEW_TEL is never seeded, so only it
     * can be registered as new.
     */
    private static final String TEL = "13800138000";
    private static final String NEW_TEL = "13700137000";

    /**
     * The third-party test sets a sign-in account on each of these three classes; clearing them
     * after every test keeps one test's accounts out of the next.
     */
    @After
    public void clearAccounts() {
        Tencent.clearSignInAccount();
        SsoHandler.clearSignInAccount();
        XiaomiOAuthorize.clearSignInAccount();
    }

    @Test
    public void phoneSignInChecksThenShowsAndKeepsTheUser() {
        store(TEL, "secret1", "Alice");
        MainActivity main = openDrawer();
        LoginActivity login = login(main);
        // Each row holds the phone, then the password if there is one, and last the expected
        // toast's string id; a two-item row such as {"12345", tel_no_legal} is sent with the
        // correct password "secret1", so only the phone is wrong.
        Object[][] tries = {{"", R.string.hide_input_tel}, {"12345", R.string.tel_no_legal},
                {TEL, "", R.string.hide_input_password}, {TEL, "abcde", R.string.password_or_account_error},
                {"13900139000", R.string.phone_no_register}, {TEL, "secret2", R.string.password_or_account_error}};
        for (Object[] t : tries) {
            // A three-item row carries its password at t[1]; the expected id is always the last
            // item, t[t.length - 1], whatever the row's length.
            String password = t.length == 3 ? (String) t[1] : "secret1";
            assertEquals(main.getString((Integer) t[t.length - 1]), tap(login, R.id.login,
                    R.id.login_input_tel, t[0], R.id.login_input_password, password));
        }
        // None of the failed tries may close the login screen.
        assertFalse(login.isFinishing());
        // The last try left TEL in the phone field, so only the password has to be typed again.
        type(login, R.id.login_input_password, "secret1");
        click(login, R.id.login);
        // Sign-in answers asynchronously, so the test waits for both the screen closing and the
        // controller holding a user.
        waitFor(() -> login.isFinishing() && user(main) != null);
        // The drawer opened before sign-in is still open when the main screen shows again.
        assertTrue(drawer(main).isDrawerOpen(Gravity.LEFT));
        assertEquals("Alice", nickname(main));
        // A new start of the app reads the stored user back.
        UserInfo kept = user(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        assertEquals(TEL, kept.getUid());
        assertEquals("Alice", kept.getNickname());
    }

    @Test
    public void qqWeiboAndXiaomiSignInAddTheirAccounts() {
        // The first pass runs with no account set on any of the three classes: each button must
        // leave its login screen open and sign nobody in.
        MainActivity main = openDrawer();
        int[] buttons = {R.id.qq_login, R.id.sina_login, R.id.xiaomi_login};
        for (int button : buttons) {
            LoginActivity login = login(main);
            click(login, button);
            idle();
            assertFalse(login.isFinishing());
            // No sign-in closed this screen, so it is finished by hand before the next button gets
            // a fresh one.
            login.finish();
        }
        assertNull(user(main));
        Tencent.setSignInAccount("qq-1", "QQ Bob", "http://127.0.0.1:1/qq.png");
        SsoHandler.setSignInAccount("wb-2", "Weibo Carol", "http://127.0.0.1:1/wb.png");
        XiaomiOAuthorize.setSignInAccount("mi-3", "Mi Dave", "http://127.0.0.1:1/mi.png");
        // accounts[i] belongs to buttons[i] and holds the uid, then the nickname.
        String[][] accounts = {{"qq-1", "QQ Bob"}, {"wb-2", "Weibo Carol"}, {"mi-3", "Mi Dave"}};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = login(main);
            click(login, buttons[i]);
            waitFor(() -> login.isFinishing() && user(main) != null);
            assertEquals(accounts[i][1], nickname(main));
            List<UserInfo> rows = stored(accounts[i][0]);
            // Exactly one stored row per uid, so a sign-in adds its account once.
            assertEquals(1, rows.size());
            assertEquals(accounts[i][1], rows.get(0).getNickname());
            // Matching object ids tie the signed-in user to the stored row, not to a separate
            // copy.
            assertEquals(rows.get(0).getObjectId(), user(main).getObjectId());
            // Sign out as the settings screen does.
            GlobalDataController.getInstance(main).setUser(null);
            // Both sign-out steps run before the next pass; otherwise user(main) would still be
            // set and the next wait would pass at once.
            EventBus.getDefault().post(new SlidingMenuEvent(null));
        }
    }

    @Test
    public void registerWithSmsCode() {
        store(TEL, "secret1", "Alice");
        MainActivity main = openDrawer();
        LoginActivity login = login(main);
        click(login, R.id.register);
        // TEL is already stored, so registering it is refused with phone_have_register.
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals(main.getString(R.string.phone_have_register), tap(register, R.id.register,
                R.id.input_tel, TEL, R.id.input_password, "newpass"));
        // askCode types only the phone, so the password field still holds "newpass" from the
        // refused try, and that is the password saved.
        IdentifyingCodeActivity code = askCode(register, R.id.register, NEW_TEL);
        // With no code typed the finish button asks for one; a wrong code "x" gets sms_code_error.
        assertEquals(main.getString(R.string.input_identifiing_code), tap(code, R.id.finish));
        assertEquals(main.getString(R.string.sms_code_error),
                tap(code, R.id.finish, R.id.input_identifying_code, "x"));
        type(code, R.id.input_identifying_code, loggedCode(NEW_TEL));
        click(code, R.id.finish);
        // A right code closes the code, register and login screens together, back to the main
        // screen.
        waitFor(() -> code.isFinishing() && register.isFinishing() && login.isFinishing());
        // A newly registered user shows their phone number as nickname.
        assertEquals(NEW_TEL, nickname(main));
        UserInfo saved = stored(NEW_TEL).get(0);
        assertEquals("newpass", saved.getPassword());
        assertEquals(saved, user(main));
    }

    @Test
    public void forgottenPasswordWithSmsCode() {
        store(TEL, "secret1", "Alice");
        MainActivity main = openDrawer();
        LoginActivity login = login(main);
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // An unregistered phone is refused before any code is asked for.
        assertEquals(main.getString(R.string.phone_no_register), tap(forget, R.id.sure,
                R.id.input_tel, "13900139000", R.id.input_password, "newpass"));
        IdentifyingCodeActivity code = askCode(forget, R.id.sure, TEL);
        type(code, R.id.input_identifying_code, loggedCode(TEL));
        click(code, R.id.finish);
        waitFor(() -> code.isFinishing() && forget.isFinishing() && login.isFinishing());
        // After the reset the user is signed in and keeps the stored nickname.
        assertEquals("Alice", nickname(main));
        assertEquals("newpass", stored(TEL).get(0).getPassword());
        // A login screen built directly, not through the drawer, checks that the old password no
        // longer works.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(main.getString(R.string.password_or_account_error), tap(again, R.id.login,
                R.id.login_input_tel, TEL, R.id.login_input_password, "secret1"));
    }

    @Test
    public void phoneAndPasswordRulesAndClosingTheFlow() {
        // Eleven-digit numbers pass; the rejected list covers null, empty, ten and twelve digits,
        // a letter and one eleven-digit number the rule refuses.
        assertTrue(MobileJudge.isMobileNO(TEL) && MobileJudge.isMobileNO("19912345678"));
        for (String bad : new String[]{null, "", "12345678901", "1380013800", "138001380001", "1380013800a"}) {
            assertFalse(bad, MobileJudge.isMobileNO(bad));
        }
        // Register and new password check the input before asking for a code.
        Activity[] screens = {Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get()};
        for (Activity a : screens) {
            // The two screens submit with different buttons.
            int button = a instanceof RegisterActivity ? R.id.register : R.id.sure;
            // Rows are phone, password, expected toast; "abcde" breaks the password rule here,
            // where the login screen only answered with an account error.
            Object[][] tries = {{"", "secret1", R.string.hide_input_tel}, {"12345", "secret1", R.string.tel_no_legal},
                    {TEL, "", R.string.hide_input_password}, {TEL, "abcde", R.string.password_rule}};
            for (Object[] t : tries) {
                assertEquals(a.getString((Integer) t[2]), tap(a, button, R.id.input_tel, t[0], R.id.input_password, t[1]));
            }
            // No screen was started, so no bad input reached the code screen.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // An empty "BmobSMS" log shows no code was ever sent.
        assertTrue(ShadowLog.getLogsForTag("BmobSMS").isEmpty());
        // RegisterActivity.finish() empties the list while finishAllActivity walks it.
        ActivityInstanceManager.getInstance().addActivity(screens[0]);
        ActivityInstanceManager.getInstance().addActivity(screens[1]);
        ActivityInstanceManager.getInstance().finishAllActivity();
        // Both finishing shows the walk over the list reached the second screen too.
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
    }

    /** Types the texts into their views, taps the button and returns the toast that answers. */
    private static String tap(Activity a, int button, Object... idsAndTexts) {
        // The arguments alternate view id and text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        // Resetting first keeps an older toast from ending the wait.
        ShadowToast.reset();
        click(a, button);
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Enters the phone, asks for a code and returns the code screen, which names the phone. */
    private static IdentifyingCodeActivity askCode(Activity from, int button, String tel) {
        type(from, R.id.input_tel, tel);
        click(from, button);
        // peek leaves the intent in place for next() to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        IdentifyingCodeActivity code = next(from, IdentifyingCodeActivity.class);
        // The code screen shows the phone with the "+86 " prefix.
        assertEquals("+86 " + tel, ((TextView) code.findViewById(R.id.sms_receiver)).getText().toString());
        return code;
    }

    private static String loggedCode(String tel) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BmobSMS");
        String msg = logs.get(logs.size() - 1).msg;
        // The last "BmobSMS" log line must name this phone; the code is what follows its last
        // space, so a line ending "is 1234" gives "1234".
        assertTrue(msg, msg.contains("code for " + tel + " is "));
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    private static DrawerLayout drawer(MainActivity main) {
        return (DrawerLayout) main.findViewById(R.id.drawer_layout);
    }

    private static MainActivity openDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Tapping the toolbar's navigation icon opens the drawer; settle must report it fully
        // open.
        StartAndMainScreenTest.navigationIcon((Toolbar) main.findViewById(R.id.tool_bar)).performClick();
        assertTrue(StartAndMainScreenTest.settle(drawer(main), true));
        return main;
    }

    private static LoginActivity login(MainActivity main) {
        click(main, R.id.user);
        return next(main, LoginActivity.class);
    }

    private static String nickname(MainActivity main) {
        return ((TextView) main.findViewById(R.id.nickname)).getText().toString();
    }

    private static UserInfo user(Context c) {
        // Null while nobody is signed in.
        return GlobalDataController.getInstance(c).getUserInfo();
    }

    private static List<UserInfo> stored(String uid) {
        List<UserInfo> rows = new ArrayList<>();
        // Failures are ignored, so a failed query shows as an empty list.
        new UserInfoTable().query("uid", uid, new BmobCallBack() {
            @SuppressWarnings("unchecked")
            public void success(Object o) {
                rows.addAll((List<UserInfo>) o);
            }

            public void fail(String... e) {
            }
        });
        // The query's callback is delivered on the main looper, so it must be idled before rows is
        // read.
        idle();
        return rows;
    }

    private static void store(String tel, String password, String nickname) {
        UserInfo u = new UserInfo();
        // A phone user is stored with the phone as both uid and tel, which is what the uid queries
        // look up.
        u.setUid(tel);
        u.setTel(tel);
        u.setPassword(password);
        u.setNickname(nickname);
        BmobManager.getInstance().add(u, new BmobCallBack() {
            public void success(Object o) {
            }

            public void fail(String... e) {
            }
        });
        idle();
    }
}
