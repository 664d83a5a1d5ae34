/*
 * Exercises collecting articles: collecting on the detail screen, the collect list with its swipe
 * delete, and uncollecting from a detail screen opened from that list. Helpers read which icon
 * resource the collect button shows, count the "user_collect" rows in the local collect database,
 * and read the list screen's MultiStateView state, so each step is checked on screen and in
 * storage.
 */
package com.teldalin.weishu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.activity.CollectActivity;
import com.teldalin.weishu.activity.DetailActivity;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.database.CollectDatabase;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.utility.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CollectTest extends AppTestBase {

    static int collectIcon(Activity d) {
        return DetailTest.icon(d.getWindow().getDecorView(), R.id.detail_doc_collect);
    }

    static int stored(Activity a) {
        return new CollectDatabase(a).queryAll("user_collect").size();
    }

    static MultiStateView.ViewState state(Activity a) {
        return ((MultiStateView) a.findViewById(R.id.multi_state_view)).getViewState();
    }

    @Test
    public void collectListSwipeDeleteAndUncollect() {
        // One is collected before Two; the list later shows Two first, newest at the top.
        for (String title : new String[]{"One", "Two"}) {
            ActivityController<DetailActivity> c = DetailTest.open(DetailTest.article(title));
            click(c.get(), R.id.detail_doc_collect);
            assertEquals(c.get().getString(R.string.collect_success), toast());
            assertEquals(R.mipmap.ic_detail_select_collect_icon, collectIcon(c.get()));
            // Each detail screen is closed fully before the next one opens.
            c.pause().stop().destroy();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.user_collect);
        CollectActivity collect = next(main, CollectActivity.class);
        SwipeMenuListView list = (SwipeMenuListView) collect.findViewById(R.id.collect_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Two", texts(list).get(0));

        // Opening the first row's swipe menu, then tapping the first view inside its second child,
        // presses the menu's first button, which deletes that row from both the list and the
        // database.
        list.smoothOpenMenu(0);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("One", texts(list).get(0));
        assertEquals(1, stored(collect));

        // The remaining row opens its detail screen, which shows it as collected.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<DetailActivity> c = DetailTest.detail(collect);
        assertEquals(R.mipmap.ic_detail_select_collect_icon, collectIcon(c.get()));
        click(c.get(), R.id.detail_doc_collect);
        assertEquals(c.get().getString(R.string.cancel_collect), toast());
        c.pause().stop().destroy();
        idle();
        // The collect screen is still open underneath; closing the detail screen emptied its list
        // and switched it to the EMPTY state.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, stored(collect));
        assertEquals(MultiStateView.ViewState.EMPTY, state(collect));

        // A collect screen opened afresh also starts EMPTY.
        IntentUtils.goToCollectPager(main);
        assertEquals(MultiStateView.ViewState.EMPTY, state(next(main, CollectActivity.class)));
    }

    /** Taps only flip the icon; closing the screen removes the article if the last tap uncollected it. */
    @Test
    public void closingTheDetailScreenKeepsTheLastCollectState() {
        Article a = DetailTest.article("Three");
        ActivityController<DetailActivity> c = DetailTest.open(a);
        // Two taps collect and uncollect, so the icon is back to normal; the third leaves it
        // collected.
        click(c.get(), R.id.detail_doc_collect);
        click(c.get(), R.id.detail_doc_collect);
        assertEquals(R.mipmap.ic_detail_normal_collect_icon, collectIcon(c.get()));
        click(c.get(), R.id.detail_doc_collect);
        assertEquals(c.get().getString(R.string.collect_success), toast());
        c.pause().stop().destroy();
        // Closing after an odd number of taps keeps the article: one row stored.
        assertEquals(1, stored(c.get()));

        // Reopening reads the stored state, so the icon starts as collected.
        c = DetailTest.open(a);
        assertEquals(R.mipmap.ic_detail_select_collect_icon, collectIcon(c.get()));
        click(c.get(), R.id.detail_doc_collect);
        assertEquals(1, stored(c.get()));
        c.pause().stop().destroy();
        assertEquals(0, stored(c.get()));
    }
}
