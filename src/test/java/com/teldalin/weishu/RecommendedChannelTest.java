/*
 * Checks the recommended channel and the table classes against rows the test saves through
 * BmobManager. The first test saves 25 articles with shuffled dates, then follows the channel list
 * through paging, a failure and retry, and pull-to-refresh. It ends with a tap that must raise the
 * article's read count in the list, in the opening intent and in the stored row. The second test
 * checks page counts, where filters and newest-first ordering of the request and table queries.
 * Got collects either kind of callback, and await polls until it holds a value.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import cn.bmob.v3.BmobObject;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.DocPropertyTable;
import com.teldalin.weishu.bmob.SupportTable;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.fragment.ChannelFragment;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.model.DocProperty;
import com.teldalin.weishu.model.Support;
import com.teldalin.weishu.request.MainRequest;
import com.teldalin.weishu.request.WritingRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecommendedChannelTest extends AppTestBase {

    @Test
    public void channelPagesNewestFirstRetriesRefreshesAndOpensWithRaisedReadCount() throws Exception {
        // Titles in the order the list must show them, newest date first.
        List<String> newestFirst = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Saved out of date order: "T<i>" is dated 7*i mod 25 minutes after the base (18 is 1/7 mod 25).
            save(article("T" + i, null, String.valueOf(1500000000000L + i * 7 % 25 * 60000L), "" + i));
            // Worked case: index 0 gives T(24*18 mod 25) = T7, dated 49 mod 25 = 24 minutes, the
            // latest; index 24 gives T0, dated 0 minutes, the earliest.
            newestFirst.add("T" + (24 - i) * 18 % 25);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Channel recommended = new Channel();
        // Only the tag is set; the StartApp helpers are given this channel to reach the
        // recommended channel's fragment.
        recommended.setTag("0");
        waitFor(() -> StartApp.channelState(main, recommended) == MultiStateView.ViewState.CONTENT);
        ChannelFragment fragment = (ChannelFragment) StartApp.channelFragment(main, recommended);
        ListView list = (ListView) fragment.getView().findViewById(R.id.channel_list);
        for (int page = 1; page <= 4; page++) {
            // Pages hold 10 articles, so the expected counts are 10, 20, then all 25 on both pages
            // 3 and 4, since the fourth scroll loads nothing new.
            assertEquals(newestFirst.subList(0, Math.min(25, 10 * page)), titles(list));
            // Scroll to the last article: the footer shows and the list asks for the next page.
            list.setSelection(list.getCount() - 2);
            frame();
        }
        List<String> shown = texts(list);
        assertEquals("没有更多了", shown.get(shown.size() - 1));

        // A failed load shows the error view; a tap on it loads again.
        fragment.fail();
        MultiStateView states = (MultiStateView) fragment.getView().findViewById(R.id.multi_state_view);
        states.getView(MultiStateView.ViewState.ERROR).performClick();
        waitFor(() -> states.getViewState() == MultiStateView.ViewState.CONTENT);
        // Pull to refresh, as the gesture does: refreshing, then the registered listener.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in a private field, and setRefreshing(true) alone
        // does not notify it, so the test reads the field to call onRefresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // After the refresh, the list holds all 25 titles again in the same newest-first order.
        assertEquals(newestFirst, titles(list));

        int position = list.getFirstVisiblePosition();
        Article tapped = (Article) list.getItemAtPosition(position);
        // E.g. a tapped article saved with read count "7" must show and carry "8".
        String raised = String.valueOf(Integer.parseInt(tapped.getReadsum()) + 1);
        list.performItemClick(list.getChildAt(0), position, list.getItemIdAtPosition(position));
        frame();
        assertTrue(texts(list.getChildAt(0)).contains("阅读 " + raised));
        // Peeked, not taken, so next() below can still open DetailActivity from the same intent.
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(raised, ((Article) open.getSerializableExtra("extra_key")).getReadsum());
        next(main, DetailActivity.class);
        Got stored = new Got();
        new ArticleTable().query("title", tapped.getTitle(), stored);
        // The stored row, found by title, carries the raised count as well.
        assertEquals(raised, ((List<Article>) await(stored)).get(0).getReadsum());
    }

    @Test
    public void pageCountFromRowCountAndBqlWhereOrder() {
        Got empty = new Got();
        // On an empty store the first page is an empty list, yet pager still reports 1 page.
        new MainRequest(empty).queryArticle(0);
        assertEquals(0, ((List<?>) await(empty)).size());
        assertEquals(1, empty.pager);
        // {rows by one author, skip, pages, rows on that page}
        int[][] cases = {{10, 0, 1, 10}, {20, 10, 2, 10}, {21, 20, 3, 1}};
        for (int[] c : cases) {
            for (int j = 0; j < c[0]; j++) {
                // Each author's dates run from "0" up to rows - 1, so the newest row of author a21
                // has date "20".
                save(article("A" + c[0] + "-" + j, "a" + c[0], String.valueOf(j), "0"));
            }
        }
        for (int[] c : cases) {
            Got got = new Got();
            new WritingRequest(got).queryArticle("authorid", "a" + c[0], c[1]);
            List<Article> rows = (List<Article>) await(got);
            assertEquals(c[2], got.pager);
            assertEquals(c[3], rows.size());
            // Newest first: the page starts skip rows below the newest (date rows-1).
            assertEquals(String.valueOf(c[0] - 1 - c[1]), rows.get(0).getDate());
            // The last row still belongs to the author asked for, so the where condition held for
            // the whole page.
            assertEquals("a" + c[0], rows.get(rows.size() - 1).getAuthorid());
        }
        // One table used in turn: no condition or skip of an earlier call carries over.
        ArticleTable shared = new ArticleTable();
        Got lastPage = new Got();
        shared.query("authorid", "a21", 20, lastPage);
        assertEquals(1, ((List<?>) await(lastPage)).size());
        Got firstPage = new Got();
        shared.query("authorid", "a10", firstPage);
        assertEquals(10, ((List<?>) await(firstPage)).size());
        Got all = new Got();
        // No filter: the first page of all 51 rows must mix authors, which would fail if the
        // earlier "a10" condition carried over.
        shared.query(0, all);
        List<String> authors = new ArrayList<>();
        for (Article a : (List<Article>) await(all)) {
            authors.add(a.getAuthorid());
        }
        assertTrue(authors.toString(), authors.contains("a20") && authors.contains("a21"));
        Got count = new Got();
        new ArticleTable().queryCount("authorid", "a21", count);
        // queryCount reports all 21 rows of the author, not one page's worth.
        assertEquals(21, await(count));

        // Saved out of date order to show that both tables sort by date, newest first.
        String[] dates = {"1", "3", "2"};
        for (String d : dates) {
            DocProperty comment = new DocProperty();
            comment.setDocid("d1");
            comment.setCommentDate(d);
            save(comment);
            Support like = new Support();
            like.setSupportuser("u1");
            like.setDate(d);
            save(like);
        }
        // Another document's comment, dated latest, must not appear in d1's result.
        DocProperty other = new DocProperty();
        other.setDocid("d2");
        other.setCommentDate("9");
        save(other);
        Got comments = new Got();
        new DocPropertyTable().query("docid", "d1", comments);
        Got likes = new Got();
        new SupportTable().query("supportuser", "u1", likes);
        List<String> order = new ArrayList<>();
        for (DocProperty p : (List<DocProperty>) await(comments)) {
            order.add(p.getCommentDate());
        }
        for (Support s : (List<Support>) await(likes)) {
            order.add(s.getDate());
        }
        // Three comment dates, then three like dates, each newest first; d2's "9" is absent.
        assertEquals("[3, 2, 1, 3, 2, 1]", order.toString());
    }

    /**
     * The content repeats the title; the author may be null, as in the first test.
     */
    private static Article article(String title, String author, String date, String readSum) {
        Article a = new Article();
        a.setTitle(title);
        a.setContent(title);
        a.setAuthorid(author);
        a.setDate(date);
        a.setReadsum(readSum);
        return a;
    }

    /**
     * The save's answer goes to a Got that nothing reads.
     */
    private static void save(BmobObject row) {
        BmobManager.getInstance().add(row, new Got());
    }

    /** Lets the list lay out (and so report its scroll) and the loads it starts answer. */
    private static void frame() {
        // Advances the main looper clock by 100 ms, running what is posted within that span.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps only Article items, so the footer and any other entries are left out.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Article) {
                out.add(((Article) list.getItemAtPosition(i)).getTitle());
            }
        }
        return out;
    }

    /**
     * Polls until a callback has fired; a failure stores the string "fail", so await returns it
     * and a caller's cast to List throws instead of waiting.
     */
    private static Object await(Got got) {
        waitFor(() -> got.value != null);
        return got.value;
    }

    /** Takes the answer of a table (BmobCallBack) or a request (MyAsyncTask.CallBack). */
    private static class Got implements BmobCallBack, MyAsyncTask.CallBack {
        Object value;
        /**
         * Set only by the two-argument success of a request; it stays 0 for table answers.
         */
        int pager;

        public void success(Object t) {
            value = t;
        }

        public void success(Object obj, int pager) {
            this.pager = pager;
            value = obj;
        }

        public void fail(String... message) {
            value = "fail";
        }

        public void fail() {
            value = "fail";
        }
    }
}
