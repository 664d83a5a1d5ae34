/*
 * Tests the article detail screen, opened from the main screen or from another screen's started
 * intent. The detail helper builds that screen, waits for the asset page to be loaded and then
 * reports 100% progress by hand, which is what starts the comment loading; the js helper calls the
 * page's Java bridge by reflection. Cloud rows are seeded through BmobManager, and queries write
 * their result into the shared found field through the KEEP callback, so each query is followed by
 * idle() before found is read.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.ImageBoxActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.DocPropertyTable;
import com.teldalin.weishu.bmob.SupportTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.DocProperty;
import com.teldalin.weishu.model.Support;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobObject;

public class DetailTest extends AppTestBase {

    /**
     * Overwritten by every successful callback: a query's list, or null when an add answers with a
     * single object.
     */
    static List<?> found;
    static final BmobCallBack KEEP = new BmobCallBack() {
        public void success(Object o) {
            found = o instanceof List ? (List<?>) o : null;
        }

        public void fail(String... m) {
        }
    };

    /**
     * Returns the same row so calls can be nested, as in setUser(store(me)); idle lets the add's
     * callback run first.
     */
    static <T extends BmobObject> T store(T row) {
        BmobManager.getInstance().add(row, KEEP);
        idle();
        return row;
    }

    /** A "推荐" article as a written one is stored (docid is its title). */
    static Article article(String title) {
        Article a = new Article();
        a.setTitle(title);
        a.setDocid(title);
        // Two lines and one image, which the getContent check expects as an image link followed by
        // the text lines.
        a.setContent("line one\nline two");
        a.setImage("file:///pic1.png");
        a.setReadsum("0");
        a.setDate(String.valueOf(System.currentTimeMillis()));
        a.setChannelTitle("推荐");
        return a;
    }

    /**
     * date is the comment's time in milliseconds, stored as text; supports is the like count, also
     * as text, such as "4".
     */
    static DocProperty comment(String docid, String id, long date, String supports) {
        DocProperty p = new DocProperty();
        p.setDocid(docid);
        p.setCommentid(id);
        p.setCommentUser("user " + id);
        p.setCommentContent("comment " + id);
        p.setCommentDate(String.valueOf(date));
        p.setSupportSum(supports);
        return store(p);
    }

    /** Builds the detail screen `from` started and plays the browser: the page loads to 100%. */
    static ActivityController<DetailActivity> detail(Activity from) {
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        WebView web = (WebView) c.get().findViewById(R.id.detail_web_view);
        // The page load may be posted, so the test waits for a loaded URL before checking it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/detail_page.html", shadowOf(web).getLastLoadedUrl());
        // The test web view never loads the page, so the chrome client's progress callback is
        // called with 100 directly; the comments load from this point.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle();
        return c;
    }

    static ActivityController<DetailActivity> open(Article a) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentUtils.goToDetailPager(main, a);
        return detail(main);
    }

    /**
     * Takes the first public method of that name on the object registered as "jsInterface", so
     * overloads are not told apart.
     */
    static Object js(DetailActivity d, String name, Object... args) throws Exception {
        Object js = shadowOf((WebView) d.findViewById(R.id.detail_web_view)).getJavascriptInterface("jsInterface");
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // Invoking a public method of a class that is not public from outside its package
                // is refused unless access is granted first.
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        throw new AssertionError(name);
    }

    static int icon(View row, int id) {
        // The resource id the drawable was created from, to compare with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recommendedArticleShowsPageCommentsReadCountAndImageBox() throws Exception {
        store(article("Spring"));
        comment("Spring", "old", 1500000000000L, "0");
        comment("Spring", "new", 1600000000000L, "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView channel = (ListView) main.findViewById(R.id.channel_list);
        waitFor(() -> channel.getAdapter().getCount() > 1);
        // The stored article is the channel list's first row.
        channel.performItemClick(channel.getChildAt(0), 0, 0);
        DetailActivity d = detail(main).get();

        assertEquals("Spring", js(d, "getTitle"));
        assertEquals("<div class=\"article-image\"><a href=\"file:///pic1.png\"><img src=\"file:///pic1.png\" alt=\"\">"
                + "</a></div><p>line one</p>line two</p>", js(d, "getContent"));
        ListView list = (ListView) d.findViewById(R.id.detail_list_view);
        // Each comment row gives four texts, with the user first, the like count second and the
        // content fourth; the newest comment leads, so the older one's content is at 4 + 3 = 7.
        assertEquals(Arrays.asList("user new", "0"), texts(list).subList(0, 2));
        assertEquals("comment old", texts(list).get(7));
        new ArticleTable().query("docid", "Spring", KEEP);
        idle();
        // Opening the article raised its stored read count from "0" to "1".
        assertEquals("1", ((Article) found.get(0)).getReadsum());

        // The box opens on "u2", the second of three images, so it shows "2/3"; paging to index 2
        // shows "3/3".
        js(d, "goToPopupBox", "u2", new String[]{"u1", "u2", "u3"});
        ImageBoxActivity box = next(d, ImageBoxActivity.class);
        assertEquals("2/3", texts(box.findViewById(R.id.imgs_tip)).get(0));
        ((ViewPager) box.findViewById(R.id.image_box)).setCurrentItem(2);
        assertEquals("3/3", texts(box.findViewById(R.id.imgs_tip)).get(0));
    }

    @Test
    public void commentAndLikeSignedInOrOut() {
        Article a = article("Autumn");
        comment("Autumn", "c1", 1500000000000L, "4");
        DetailActivity d = open(a).get();
        ListView list = (ListView) d.findViewById(R.id.detail_list_view);
        type(d, R.id.input_comment_content, "nice");
        click(d, R.id.detail_doc_comment_send);
        // Signed out, sending is refused; the next tap gets the empty-input toast, so the typed
        // text was not kept.
        assertEquals(d.getString(R.string.not_login_comment), toast());
        click(d, R.id.detail_doc_comment_send);
        assertEquals(d.getString(R.string.hide_input_comment), toast());
        // Child 0 is the page header, so child 1 is the seeded comment's row.
        list.getChildAt(1).findViewById(R.id.comment_support_img).performClick();
        assertEquals(d.getString(R.string.login_all_support), toast());

        UserInfo me = new UserInfo();
        me.setUid("u7");
        me.setNickname("Nick");
        // Storing the user first gives it the row that comments and likes are saved against.
        GlobalDataController.getInstance(d).setUser(store(me));
        type(d, R.id.input_comment_content, "nice");
        click(d, R.id.detail_doc_comment_send);
        assertEquals(d.getString(R.string.comment_success), toast());
        // The new comment becomes the first row, under the signed-in user's nickname, with no
        // likes.
        assertEquals(Arrays.asList("Nick", "0"), texts(list).subList(0, 2));
        assertEquals("nice", texts(list).get(3));
        new DocPropertyTable().query("docid", "Autumn", KEEP);
        idle();
        assertEquals("nice", ((DocProperty) found.get(0)).getCommentContent());

        // After the new comment, the seeded one is child 2.
        View old = list.getChildAt(2);
        old.findViewById(R.id.comment_support_img).performClick();
        idle();
        // One like raises the seeded count from "4" to "5" and switches the icon to selected.
        assertEquals("5", texts(list.getChildAt(2)).get(1));
        assertEquals(R.mipmap.ic_detail_support_select_icon, icon(list.getChildAt(2), R.id.comment_support_img));
        list.getChildAt(2).findViewById(R.id.comment_support_img).performClick();
        idle();
        // A second like is refused and the count stays at "5".
        assertEquals(d.getString(R.string.supported), toast());
        assertEquals("5", texts(list.getChildAt(2)).get(1));
        new SupportTable().query("supportuser", "u7", KEEP);
        idle();
        // Only one like row is stored for this user, tied to the seeded comment.
        assertEquals(1, found.size());
        assertEquals("c1", ((Support) found.get(0)).getCommentid());
        new DocPropertyTable().query("docid", "Autumn", KEEP);
        idle();
        // Index 1 is the seeded comment, the new comment being first as the earlier query showed.
        assertEquals("5", ((DocProperty) found.get(1)).getSupportSum());

        // A fresh detail screen reads the stored like back: the new comment's icon is normal, the
        // seeded one's selected.
        ListView again = (ListView) open(a).get().findViewById(R.id.detail_list_view);
        assertEquals(R.mipmap.ic_detail_support_normal_icon, icon(again.getChildAt(1), R.id.comment_support_img));
        assertEquals(R.mipmap.ic_detail_support_select_icon, icon(again.getChildAt(2), R.id.comment_support_img));
    }

    /** A page that reports 100% again loads its comments again, but none shows twice. */
    @Test
    public void reloadedCommentsAreNotDuplicated() {
        comment("Winter", "c1", 1500000000000L, "0");
        comment("Winter", "c2", 1600000000000L, "0");
        DetailActivity d = open(article("Winter")).get();
        WebView web = (WebView) d.findViewById(R.id.detail_web_view);
        // A second report of 100% loads the comments again.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle();
        ListView list = (ListView) d.findViewById(R.id.detail_list_view);
        // Header views are subtracted, so 2 means each seeded comment shows once.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(texts(list).contains("comment c1"));
    }
}
