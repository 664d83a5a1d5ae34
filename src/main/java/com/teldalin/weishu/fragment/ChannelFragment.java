/*
 * Shows one channel's articles in a paged list with pull-to-refresh. The channel arrives as a
 * serializable argument, and its tag picks the source: "0" runs the article query, and any other
 * tag runs a YuLu request on the channel URL with the page number appended. Requests report back
 * through success or fail. On success the page count is recorded and results are merged into the
 * adapter, then repeated titles are dropped. Paging, retry and refresh all go through load, which
 * records the requested page.
 */
package com.teldalin.weishu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kennyc.view.MultiStateView;
import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.ChannelAdapter;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.request.MainRequest;
import com.teldalin.weishu.request.NovelRequest;
import com.teldalin.weishu.request.YuLuRequest;
import com.teldalin.weishu.utility.IntentUtils;
import com.teldalin.weishu.widget.BasePageListView;
import com.teldalin.weishu.widget.PagerListView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ChannelFragment extends BaseSwipeRefreshWithLoadingFragment<Article>
        implements BasePageListView.OnPageListener, AdapterView.OnItemClickListener, MyAsyncTask.CallBack {
    private ChannelAdapter mAdapter;
    private Channel mChannel;
    private PagerListView mChannelList;

    /**
     * The page most recently requested; dataLoadSuccess reads it to choose between prepending and
     * appending.
     */
    private int mPagerNo;
    /**
     * The page value from the last successful callback; it is 0 before any success, and
     * onLoadMoreItems stops paging once a request goes past it.
     */
    private int mPager;
    private static final int PAGE_SIZE = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a Channel under "channel"; if none were set, getArguments()
        // returns null and this line throws.
        mChannel = (Channel) getArguments().getSerializable("channel");
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getContentView(inflater, container);
        setSwipeRefreshLoadingContent(R.layout.fragment_channel);
        mChannelList = view.findViewById(R.id.channel_list);
        mChannelList.setOnPageListener(this);
        mChannelList.setOnItemClickListener(this);
        mAdapter = new ChannelAdapter(getActivity());
        mChannelList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads page 1 once the activity exists; the list and adapter were wired earlier, in
        // getContentView.
        load(mChannel.getTag(), 1);
    }

    private void load(String tag, int pager) {
        mPagerNo = pager;
        if (tag.equals("0")) {
            loadArticleData(pager);
        } else {
            loadYuLuData(pager);
        }
    }

    private void loadNovelData(int pager) {
        NovelRequest request = new NovelRequest(this);
        request.execute(mChannel.getChannelUrl() + pager);
    }

    private void loadYuLuData(int pager) {
        YuLuRequest request = new YuLuRequest(this);
        // The page number is concatenated as text, so page 2 yields the channel URL followed by
        // "2".
        request.execute(mChannel.getChannelUrl() + pager);
    }


    private void loadArticleData(int skip) {
        MainRequest mainRequest = new MainRequest(this);
        // The skip count is the rows of the earlier pages, 10 a page (ArticleTable's limit). For
        // example, page 3 skips 20, and page 1 always skips 0.
        mainRequest.queryArticle(PAGE_SIZE * (skip - 1));
    }

    private void dataLoadSuccess(List<Article> blogs) {
        // The spinner is stopped only when a pull-to-refresh started this load.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (getCurrentViewState() != MultiStateView.ViewState.CONTENT) {
            showContentState();
        }
        mChannelList.setState(BasePageListView.LoadState.STATE_IDLE);
        // Page 1 comes from the first load, a retry or a refresh, so its items go to the front
        // while older entries stay; the repeated titles this can create are removed just below.
        if (mPagerNo == 1) {
            mAdapter.addMoreItems(0, blogs);
        } else {
            mAdapter.addMoreItems(blogs);
        }
        // The filter keeps the first item with each title, so after a refresh the newly prepended
        // copy wins over the older one.
        filterDuplicatedData(mAdapter.getItems());
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onRetry() {
        super.onRetry();
        load(mChannel.getTag(), 1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        load(mChannel.getTag(), 1);
    }

    @Override
    public void onLoadMoreItems(int pageNo) {
        // For example, if the last success reported 3, a request for page 4 marks the list
        // finished instead of loading.
        if (pageNo > mPager) {
            mChannelList.setState(BasePageListView.LoadState.STATE_FINISH);
        } else {
            mChannelList.setState(BasePageListView.LoadState.STATE_LOADING);
            load(mChannel.getTag(), pageNo);
        }
    }

    @Override
    public void success(Object obj, int pager) {
        mPager = pager;
        // The cast is unchecked, so every request class must deliver a List of Article.
        List<Article> blogs = (List<Article>) obj;
        dataLoadSuccess(blogs);
    }

    @Override
    public void fail() {
        // Any failure, including one while loading a later page, switches the whole fragment to
        // the error state.
        showErrorState();
    }

    @Override
    protected void filterDuplicatedData(List<Article> items) {
        // Items are compared by title only, so two different articles with the same title collapse
        // into one. Removing through the iterator edits the adapter's own list in place.
        HashSet<String> set = new HashSet<>();
        for (Iterator<Article> iterator = items.iterator(); iterator.hasNext(); ) {
            Article item = iterator.next();
            if (set.contains(item.getTitle())) {
                iterator.remove();
            } else {
                set.add(item.getTitle());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or past the item count, such as a footer row, are ignored.
        if (position < mAdapter.getItems().size()) {
            Article article = mAdapter.getItems().get(position);
            if (mChannel.getTag().equals("0")) {
                // Only tag "0" articles get a local read-count bump; readsum must parse as an
                // integer, or a NumberFormatException is thrown.
                int readSum = Integer.valueOf(article.getReadsum()) + 1;
                article.setReadsum(String.valueOf(readSum));
                mAdapter.notifyDataSetChanged();
            }
            // The channel name is set on the article before it goes to the detail screen.
            article.setChannelTitle(mChannel.getChannelName());
            IntentUtils.goToDetailPager(getActivity(), article);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
