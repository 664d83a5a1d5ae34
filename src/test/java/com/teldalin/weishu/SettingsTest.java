/*
 * Runs the settings and feedback screens against the Bmob store that each test fills. release
 * uploads a small file and saves an APKFile row naming it, so a test decides whether a release
 * exists before the screen checks. store saves a row and idles the main looper. The first test
 * covers share, terms, the download service run by hand through to the install intent and
 * notification, and sign-out. The second checks that a download starts only once a release row
 * exists, and the third checks feedback validation and the saved row.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalin.weishu.activity.FeedbackActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.SettingActivity;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.APKFile;
import com.teldalin.weishu.model.Feedback;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.service.DownloadService;
import com.teldalin.weishu.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UploadFileListener;

public class SettingsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Content of the uploaded release file, compared byte for byte with the downloaded copy.
     */
    private final byte[] apkBytes = "APK 1.4 bytes".getBytes();

    @Test
    public void settingsSignOutShareTermsAndDownloadTheNewerRelease() throws Exception {
        // Saved before MainActivity starts, so its start-up check already sees the release.
        APKFile release = release(14);
        UserInfo user = new UserInfo();
        user.setNickname("Tom");
        // Signs a user in so that sign-out has someone to remove.
        GlobalDataController.getInstance(app).setUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's start-up loads finish before settings opens.
        idle();
        SettingActivity settings = openSettings(main);

        click(settings, R.id.shared);
        // getNextStartedActivity takes the intent off the queue, so the next check reads the
        // following one.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        click(settings, R.id.provision);
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(app.getString(R.string.provision_url), terms.getDataString());

        // The newer release was found at start: red row, a tap downloads at once.
        TextView download = (TextView) settings.findViewById(R.id.download);
        assertEquals(R.drawable.ic_file_download_red_24dp,
                shadowOf(download.getCompoundDrawables()[0]).getCreatedFromResId());
        download.performClick();
        // Only the start request is recorded here; the service does not run until it is built
        // below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(release.getApkFile().getFileUrl(), ((BmobFile) start.getSerializableExtra("apkKey")).getFileUrl());
        // Robolectric runs the service only when it is built and started by hand; start id 1, with
        // no flags.
        Robolectric.buildIntentService(DownloadService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.teldalin.weishu.fileprovider", install.getData().getAuthority());
        // The downloaded file sits under the external files "download" folder, named by the last
        // segment of the install URI.
        File apk = new File(app.getExternalFilesDir(null), "download/" + install.getData().getLastPathSegment());
        assertArrayEquals(apkBytes, Files.readAllBytes(apk.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries a RemoteViews layout; apply inflates it so its texts and
        // progress can be read.
        View shown = shadowOf(manager).getNotification(1).contentView.apply(app, null);
        assertEquals("[" + app.getString(R.string.download_complete) + ", 100%]", texts(shown).toString());
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.download_progress)).getProgress());

        click(settings, R.id.login_up);
        assertTrue(settings.isFinishing());
        // After sign-out, the main screen's nickname view shows the login prompt instead of the
        // nickname.
        assertEquals(app.getString(R.string.click_login), ((TextView) main.findViewById(R.id.nickname)).getText().toString());
        // A restart (another application context) reads no user back.
        assertNull(GlobalDataController.getInstance(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        }).getUserInfo());
        settings = openSettings(main);
        click(settings, R.id.login_up);
        // With no user signed in, the sign-out row only shows a toast.
        assertEquals(app.getString(R.string.null_login), toast());
    }

    @Test
    public void onlyAStrictlyNewerReleaseDownloads() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The store holds no APKFile row yet, so the check reports the latest version and starts
        // no service.
        click(settings, R.id.download);
        waitFor(() -> toast() != null);
        assertEquals(app.getString(R.string.version_last), toast());
        assertNull(shadowOf(app).getNextStartedService());

        APKFile release = release(14);
        // The same click after a version-14 row is stored: a toast announces the download, and the
        // service gets that row's file.
        click(settings, R.id.download);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(app.getString(R.string.new_version_download), toast());
        BmobFile file = (BmobFile) shadowOf(app).getNextStartedService().getSerializableExtra("apkKey");
        assertEquals(release.getApkFile().getFileUrl(), file.getFileUrl());
    }

    @Test
    public void feedbackIsCheckedAndStored() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.feedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        click(feedback, R.id.title_bar_right);
        // Sending with empty content is refused with a toast before anything is stored.
        assertEquals(app.getString(R.string.null_feedback_content), toast());

        type(feedback, R.id.feedback_content, "More channels, please");
        type(feedback, R.id.feedback_user, "tom@example.com");
        // The formatted times just before and just after the send bracket the saved date, so a
        // clock tick during the save still passes.
        String before = Utils.dateFormat(new Date());
        click(feedback, R.id.title_bar_right);
        waitFor(feedback::isFinishing);
        String after = Utils.dateFormat(new Date());
        assertEquals(app.getString(R.string.feedback_success), toast());
        // A one-element array lets the anonymous listener hand back its list.
        final List<Feedback>[] rows = new List[1];
        // Queries every Feedback row; exactly one row means one send stored one row.
        new BmobQuery<Feedback>().findObjects(new FindListener<Feedback>() {
            @Override
            public void done(List<Feedback> list, BmobException e) {
                rows[0] = list;
            }
        });
        waitFor(() -> rows[0] != null);
        assertEquals(1, rows[0].size());
        Feedback row = rows[0].get(0);
        assertEquals("More channels, please", row.getContent());
        assertEquals("tom@example.com", row.getFeedbackUser());
        assertTrue(row.getDate(), row.getDate().equals(before) || row.getDate().equals(after));
    }

    private static SettingActivity openSettings(MainActivity main) {
        click(main, R.id.setting);
        return next(main, SettingActivity.class);
    }

    /** Uploads a small file and stores an APKFile row of that version naming it. */
    private APKFile release(int version) throws Exception {
        // The file is rewritten in the cache folder on every call, replacing any earlier copy.
        File local = new File(app.getCacheDir(), "weishu.apk");
        Files.write(local.toPath(), apkBytes);
        final BmobFile file = new BmobFile(local);
        final boolean[] uploaded = new boolean[1];
        // A failed upload leaves the flag false, so the wait below never sees success.
        file.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                uploaded[0] = e == null;
            }
        });
        waitFor(() -> uploaded[0]);
        APKFile release = new APKFile();
        // Set by column name; the values are read back through getVersion() and getApkFile().
        release.setValue("version", version);
        release.setValue("apkFile", file);
        store(release);
        return release;
    }

    /**
     * Saves a row and ignores its answer, then idles the main looper before returning.
     */
    private static void store(BmobObject row) {
        BmobManager.getInstance().add(row, new BmobCallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void fail(String... msg) {
            }
        });
        idle();
    }
}
