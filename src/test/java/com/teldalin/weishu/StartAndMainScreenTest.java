/*
 * Covers app start-up: the crash handler writing its file, the splash screen's version line and
 * timed hand-off to the main screen, and the main screen's channel bar, pager and drawer. It also
 * checks the setting row's mark when the store holds a newer release. settle and navigationIcon
 * are package-level helpers that drive the drawer animation and find the toolbar's menu button.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.SplashActivity;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.crash.AppCrash;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.APKFile;
import com.teldalin.weishu.widget.MyHorizontalNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class StartAndMainScreenTest extends AppTestBase {

    @Test
    public void uncaughtExceptionIsWrittenToCrashFile() throws Exception {
        // The previous default handler is kept and put back in finally, so the handler installed
        // by init does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AppCrash.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            // Called directly on the current thread, which does not die; the handler writes
            // crash.txt under external storage.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        String crash = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "crash.txt").toPath()), "UTF-8");
        assertTrue(crash, crash.startsWith("boom: java.lang.IllegalStateException: boom"));
    }

    @Test
    public void splashShowsVersionThenOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView copyright = (TextView) splash.findViewById(R.id.copyright_version);
        assertEquals("Copyright © 2018 WeiShuWu  V1.3.3", copyright.getText().toString());
        // The hand-off comes after more than 1 s and at most 2 s of clock time: the splash is not
        // finishing after the first second but is after the second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNotNull(next(splash, MainActivity.class));
    }

    @Test
    public void mainScreenChannelsPagerAndDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MyHorizontalNavigationBar bar = (MyHorizontalNavigationBar) main.findViewById(R.id.horizontal_navigation_bar);
        // The bar's first child holds one TextView per channel, with "推荐" first.
        ViewGroup items = (ViewGroup) bar.getChildAt(0);
        assertEquals("推荐", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals(3, items.getChildCount());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Clicking a bar item moves the pager, and moving the pager selects the matching bar item
        // and clears the old one.
        items.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(items.getChildAt(1).isSelected());
        assertFalse(items.getChildAt(2).isSelected());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menuIcon = navigationIcon((Toolbar) main.findViewById(R.id.tool_bar));
        // The toolbar's navigation button toggles the drawer: the first click opens it and the
        // second closes it.
        menuIcon.performClick();
        assertTrue(settle(drawer, true));
        menuIcon.performClick();
        assertFalse(settle(drawer, false));
        // The installed release is the newest one in the store: no mark on the setting row.
        assertNull(((TextView) main.findViewById(R.id.setting)).getCompoundDrawables()[2]);
    }

    @Test
    public void newerReleaseMarksTheSettingRow() {
        // A version-14 row with no file is enough for the main screen to mark the setting row.
        APKFile release = new APKFile();
        release.setValue("version", 14);
        BmobManager.getInstance().add(release, new BmobCallBack() {
            public void success(Object t) {
            }

            public void fail(String... message) {
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The controller now holds the stored release, read when the main screen started.
        assertEquals(14, GlobalDataController.getInstance(main).getApkFile().getVersion());
        assertNotNull(((TextView) main.findViewById(R.id.setting)).getCompoundDrawables()[2]);
    }

    /** Drives the drawer's animation until it is open (or closed); returns whether it shows. */
    static boolean settle(DrawerLayout drawer, boolean open) {
        // At most 300 steps of 16 ms, about 4.8 s of clock time; computeScroll advances the
        // drawer's animation on each step.
        for (int i = 0; i < 300 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // Returns visibility, not open state, so a closing drawer still partly on screen counts as
        // shown.
        return drawer.isDrawerVisible(Gravity.LEFT);
    }

    /**
     * Returns the first ImageButton child, which is how Toolbar adds its navigation button, and
     * throws if the toolbar has none.
     */
    static View navigationIcon(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation icon");
    }
}
