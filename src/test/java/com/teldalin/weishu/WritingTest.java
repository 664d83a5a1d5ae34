/*
 * Tests writing articles and browsing one's own articles against the in-memory Bmob store. Its
 * static helpers, shared with UserCenterTest, sign a user in, write a 4x4 PNG to the cache dir,
 * answer a gallery pick with that PNG, wait for an ImageView to show it, and query articles by
 * docid. The tests check that writing and the own-articles list need a signed-in user, and cover
 * the skin picker, publishing with a picture and finding the article first in the first channel,
 * paging of the own-articles list, the title and content checks, and refusing a second article
 * with the same title.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.activity.UserWritingActivity;
import com.teldalin.weishu.activity.UserWrittenActivity;
import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.model.Channels;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WritingTest extends AppTestBase {

    /**
     * Ignores both outcomes; used for setup writes whose result no test waits on.
     */
    static final BmobCallBack NONE = new BmobCallBack() {
        public void success(Object o) {
        }

        public void fail(String... m) {
        }
    };

    /** Saves a user in the store and signs it in. */
    static void signIn(String uid, String nickname) throws Exception {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setNickname(nickname);
        user.setDescription("sig");
        // The photo is the file URI of png(), so screens have a four-pixel-wide image to show.
        user.setPhoto(Uri.fromFile(png()).toString());
        BmobManager.getInstance().add(user, NONE);
        // Runs the posted save result before the user is signed in.
        idle();
        GlobalDataController.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
    }

    /** A 4x4 PNG in the app's cache dir. */
    static File png() throws Exception {
        // The same name on each call, so every call overwrites g.png with a fresh blank bitmap.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "g.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Plays the gallery: answers the activity's pick with the PNG. */
    static void pickPicture(Activity activity) throws Exception {
        // Takes the intent the activity started and checks that it is a GET_CONTENT pick before
        // answering it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the PNG's file URI as data, as a gallery app would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        idle();
    }

    /** Waits until the view shows the 4x4 PNG (Picasso hands its results on after a delay). */
    static void showsPng(ImageView view) throws Exception {
        // Up to 50 rounds, each sleeping 20 ms and then running 100 ms of main-looper time; a
        // width of 4 tells the PNG apart from other drawables, and if it never shows, the cast or
        // assertion below fails.
        for (int i = 0; i < 50 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 4); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Tests pass the article's title as docid; the cast is unchecked, and a failed query leaves
     * got empty so the wait keeps polling.
     */
    static List<Article> articles(String docid) {
        final Object[] got = new Object[1];
        new ArticleTable().query("docid", docid, new BmobCallBack() {
            public void success(Object o) {
                got[0] = o;
            }

            public void fail(String... m) {
            }
        });
        waitFor(() -> got[0] != null);
        return (List<Article>) got[0];
    }

    static UserWrittenActivity openWriting(MainActivity main, String title, String content) {
        // Opens UserWrittenActivity from MainActivity and fills its title and content before
        // returning it.
        main.findViewById(R.id.user_written).performClick();
        UserWrittenActivity w = next(main, UserWrittenActivity.class);
        type(w, R.id.written_title, title);
        type(w, R.id.written_content, content);
        return w;
    }

    @Test
    public void writeArticleThenItShowsInRecommended() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.user_written).performClick();
        // Before sign-in, both entry points only show a toast.
        assertEquals(main.getString(R.string.none_login_written), toast());
        main.findViewById(R.id.wo_doc_list).performClick();
        assertEquals(main.getString(R.string.none_login_writing), toast());

        signIn("u1", "nick");
        // A new MainActivity is built after signIn, so it starts with u1 signed in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        final UserWrittenActivity w = openWriting(main, "Title", "Body");
        click(w, R.id.skin);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.skin_grid);
        int[] colors = w.getResources().getIntArray(R.array.skin_colors);
        assertEquals(colors.length, grid.getAdapter().getCount());
        // Position 2 picks the third of skin_colors, and the root background must turn that
        // colour.
        grid.performItemClick(null, 2, 2);
        assertEquals(colors[2], ((ColorDrawable) w.findViewById(R.id.written_root).getBackground()).getColor());
        click(w, R.id.picture);
        pickPicture(w);
        // The picture view must be visible as soon as the pick returns, even before Picasso fills
        // it.
        assertEquals(View.VISIBLE, w.findViewById(R.id.select_picture).getVisibility());
        showsPng((ImageView) w.findViewById(R.id.select_picture));
        click(w, R.id.update_doc);
        waitFor(w::isFinishing);

        Article a = articles("Title").get(0);
        // A new article has the signed-in uid as author and a read count of 0.
        assertEquals("Title|Body|u1|0", a.getTitle() + "|" + a.getContent() + "|" + a.getAuthorid() + "|" + a.getReadsum());
        // The date is stored as epoch milliseconds in a string and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(a.getDate())) < 60000);
        // The picture is uploaded: its URI path contains /bmob_files/ and the file there is not
        // empty.
        assertTrue(a.getImage(), a.getImage().contains("/bmob_files/") && new File(Uri.parse(a.getImage()).getPath()).length() > 0);

        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first channel in channel.txt must list the new article as its first row.
        final Channel recommended = JsonUtils.parseJson(again, Channels.class, "channel.txt").get(0);
        waitFor(() -> StartApp.channelState(again, recommended) != MultiStateView.ViewState.LOADING);
        ListView list = (ListView) StartApp.channelFragment(again, recommended).getView().findViewById(R.id.channel_list);
        assertEquals("Title", ((Article) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void myArticlesArePagedAndOpen() throws Exception {
        signIn("u1", "nick");
        List<Article> saved = new ArrayList<>();
        // 26 articles: A0 to A23 by u1 and A24, A25 by u2, with dates 1000 to 1025 rising with i.
        for (int i = 0; i < 26; i++) {
            Article a = new Article();
            a.setTitle("A" + i);
            a.setContent("text " + i);
            a.setAuthorid(i < 24 ? "u1" : "u2");
            a.setDate("" + (1000 + i));
            BmobManager.getInstance().add(a, NONE);
            saved.add(a);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.wo_doc_list).performClick();
        UserWritingActivity writing = next(main, UserWritingActivity.class);
        final ListView list = (ListView) writing.findViewById(R.id.writing_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Every count includes one footer row, so 10 + 1 is a first page of 10 articles.
        assertEquals(10 + 1, list.getAdapter().getCount());
        // Each scroll loads one more page: 20 rows, then 24, where the last page holds 4.
        for (int rows : new int[]{20, 24}) {
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getCount() == rows + 1);
        }
        scrollToEnd(list);
        assertTrue(texts(list).contains(writing.getString(R.string.list_no_more)));
        // One more scroll shows list_no_more and loads nothing: 24 articles plus the footer make
        // 25, newest first, from A23 to A0.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("A23", ((Article) list.getAdapter().getItem(0)).getTitle());
        assertEquals("A0", ((Article) list.getAdapter().getItem(23)).getTitle());

        // Position 3 is A20, after A23, A22 and A21.
        list.performItemClick(null, 3, 3);
        DetailActivity detail = DetailTest.detail(writing).get();
        assertEquals(writing.getString(R.string.writing_center), texts(detail.findViewById(R.id.title_bar_title)).get(0));
        assertEquals("A20", DetailTest.js(detail, "getTitle"));
        assertEquals("text 20", DetailTest.js(detail, "getContent"));

        // Articles leave the list after its page count was read: the next page comes back empty and
        // the rows already shown stay.
        main.findViewById(R.id.wo_doc_list).performClick();
        UserWritingActivity again = next(main, UserWritingActivity.class);
        final ListView shown = (ListView) again.findViewById(R.id.writing_list);
        waitFor(() -> shown.getAdapter().getCount() == 10 + 1);
        // Moving A0 to A13 to u2 leaves 10 articles by u1, A14 to A23, all already on the first
        // page, so the page fetched from offset 10 is empty.
        for (Article a : saved.subList(0, 14)) {
            a.setAuthorid("u2");
            BmobManager.getInstance().updateData(new BmobParameter(), a, a.getObjectId(), NONE);
        }
        scrollToEnd(shown);
        waitFor(() -> texts(shown).contains(again.getString(R.string.list_no_more)));
        // The empty page keeps the CONTENT state and the 10 rows already shown.
        assertEquals(MultiStateView.ViewState.CONTENT, ((MultiStateView) again.findViewById(R.id.multi_state_view)).getViewState());
        assertEquals(10 + 1, shown.getAdapter().getCount());
    }

    /** Scrolls as a finger would until the list's last row shows. */
    static void scrollToEnd(ListView list) {
        // Up to 50 half-height scrolls, stopping once the adapter's last position is visible; idle
        // then runs the load this triggers.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        idle();
    }

    @Test
    public void writingRules() throws Exception {
        signIn("u1", "nick");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The checks run in order: an empty title is reported first, then an empty content.
        UserWrittenActivity w = openWriting(main, "", "");
        click(w, R.id.update_doc);
        assertEquals(w.getString(R.string.written_doc_title), toast());
        type(w, R.id.written_title, "Same");
        click(w, R.id.update_doc);
        assertEquals(w.getString(R.string.written_doc_content), toast());
        type(w, R.id.written_content, "one");
        click(w, R.id.update_doc);
        waitFor(w::isFinishing);

        // The first "Same" article is stored, so a second one with that title must be refused.
        final UserWrittenActivity taken = openWriting(main, "Same", "two");
        click(taken, R.id.update_doc);
        waitFor(() -> toast().contains("抢用"));
        assertFalse(taken.isFinishing());
        // The refusal keeps the screen open and stores nothing, leaving one article with docid
        // "Same".
        assertEquals(1, articles("Same").size());
    }
}
