/*
 * Shows the articles stored in a local database table, using the loading base's content view when
 * any exist and its empty view otherwise. Swiping a row reveals a red delete item that removes
 * that article from the database and the in-memory list. Tapping a row remembers the article in
 * mArticle and opens its detail page; a later CollectEvent, delivered on the main thread, removes
 * that remembered article. Every removal is followed by notifyDataSetChanged and an empty check.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.teldalin.weishu.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.CollectAdapter;
import com.teldalin.weishu.database.CollectDatabase;
import com.teldalin.weishu.database.DBHelper;
import com.teldalin.weishu.event.CollectEvent;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.utility.IntentUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectActivity extends BaseLoadingActivity implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    private SwipeMenuListView mCollectListView;
    private List<Article> mChannelItems;
    private CollectAdapter mAdapter;
    private CollectDatabase mCollectDatabase;
    //滑动删除的ID
    private static final int SWIPE_DELETE_MENU = 0x0;
    /**
     * Last tapped article, set in onItemClick and read by onMessageEvent; it stays null until a
     * row is tapped.
     */
    private Article mArticle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);

        // The layout is placed into the content state, so the list view found in initView lives
        // inside it.
        setLoadingContent(R.layout.activity_collect);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.collect));

        mCollectDatabase = new CollectDatabase(this);
        mChannelItems = mCollectDatabase.queryAll(DBHelper.TABLE_NAME);
        // A null or empty query result both select the empty view.
        if (mChannelItems != null && mChannelItems.size() > 0) {
            showContentView();
        } else {
            showEmptyView();
        }
        initView();
    }

    private void initView() {
        mCollectListView = findViewById(R.id.collect_list);
        mCollectListView.setMenuCreator(createSwipeMenuItem());
        //点击该listView的itemMenu
        mCollectListView.setOnMenuItemClickListener(this);
        //点击该ListView的某一项
        mCollectListView.setOnItemClickListener(this);
        mAdapter = new CollectAdapter(this);
        mAdapter.setItems(mChannelItems);
        mCollectListView.setAdapter(mAdapter);
    }


    /**
     * 创建收藏列表的滑动菜单
     *
     * @return
     */
    private SwipeMenuCreator createSwipeMenuItem() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type SWIPE_DELETE_MENU get the delete item; any other view
                // type gets an empty menu.
                switch (menu.getViewType()) {
                    case SWIPE_DELETE_MENU:
                        menu.addMenuItem(buildSwipeItem(new ColorDrawable(Color.RED), getString(R.string.delete), SWIPE_DELETE_MENU));
                        break;
                }
            }
        };
        return creator;
    }

    /**
     * 构建Menu的itemView
     *
     * @param background
     * @param title
     * @param id
     * @return
     */
    private SwipeMenuItem buildSwipeItem(Drawable background, String title, int id) {
        SwipeMenuItem swipeItem = new SwipeMenuItem(this);
        swipeItem.setBackground(background);
        swipeItem.setWidth(180);
        swipeItem.setTitle(title);
        swipeItem.setTitleSize(18);
        swipeItem.setTitleColor(Color.WHITE);
        // The id reuses SWIPE_DELETE_MENU so the menu item and the switch in onMenuItemClick share
        // one constant.
        swipeItem.setId(id);
        return swipeItem;
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void handlerClick(int hand) {
        switch (hand) {
            case BaseActivity.NavigationIcon:
                //点击topBar的返回图标
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // position indexes the same list the adapter was given, so it picks the swiped article.
        Article channelItem = mChannelItems.get(position);
        // index is the item's position within the menu; the single delete item sits at position 0,
        // which equals SWIPE_DELETE_MENU.
        switch (index) {
            case SWIPE_DELETE_MENU:
                swipeMenuDeleteItem(channelItem);
                break;
        }
        //false:listView自动关闭，true：需要手动关闭
        return false;
    }

    /**
     * 收到取消收藏事件后，从列表中移除最近打开的文章
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectEvent event) {
        // Removes the first element equal to mArticle, so this relies on Article equality matching
        // the tapped instance.
        mChannelItems.remove(mArticle);
        mAdapter.notifyDataSetChanged();
        viewStateChange();
    }

    /**
     * Only switches to the empty view; nothing here switches back to content.
     */
    private void viewStateChange() {
        if (mChannelItems.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before navigating so a CollectEvent raised from the detail page can remove this
        // article.
        mArticle = mChannelItems.get(position);
        IntentUtils.goToDetailPager(this, mArticle);
    }

    /**
     * 删除收藏的文章，并从数据库中移除
     *
     * @param article
     */
    private void swipeMenuDeleteItem(Article article) {
        // The database row is deleted by docid first, then the list entry, so both stay in step.
        mCollectDatabase.deleteById(article.getDocid(), DBHelper.TABLE_NAME);
        mChannelItems.remove(article);
        mAdapter.notifyDataSetChanged();
        viewStateChange();
    }
}
