package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.ChannelAdapter;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.request.WritingRequest;
import com.teldalin.weishu.utility.IntentUtils;
import com.teldalin.weishu.widget.BasePageListView;
import com.teldalin.weishu.widget.PagerListView;

import java.util.List;

public class UserWritingActivity extends BaseLoadingActivity implements BasePageListView.OnPageListener,
        MyAsyncTask.CallBack, AdapterView.OnItemClickListener {
    private PagerListView mListView;
    private ChannelAdapter mAdapter;
    private WritingRequest mWritingRequest;
    private UserInfo mUserInfo;
    /**
     * The last page number reported by success(). Requests for pages past it stop the list instead
     * of loading.
     */
    private int mPager = 1;
    /**
     * The page asked for last; a retry asks for it again.
     */
    private int mPagerNo = 1;
    private static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingContent(R.layout.activity_writing);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.writing_center));

        // The user's uid is the authorid filter, so this screen expects a logged-in user.
        this.mUserInfo = GlobalDataController.getInstance(this).getUserInfo();

        initView();
        load(1);
    }

    private void initView(){
        this.mListView = findViewById(R.id.writing_list);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnPageListener(this);

        this.mAdapter = new ChannelAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
    }

    private void load(int pager){
        if(this.mWritingRequest == null){
            this.mWritingRequest = new WritingRequest(this);
        }
        this.mPagerNo = pager;
        // The offset is the rows of the earlier pages, 10 a page (ArticleTable's limit). Page 1
        // always skips 0; page 3 skips 20.
        int skip = PAGE_SIZE * (pager -1);
        this.mWritingRequest.queryArticle("authorid", this.mUserInfo.getUid(), skip);
    }

    @Override
    protected void onRetry() {
        // A retry asks again for the page that failed, so the pages already shown are not added
        // twice.
        load(this.mPagerNo);
    }

    @Override
    protected void handlerClick(int hand) {
        if(hand == NavigationIcon){
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadMoreItems(int pageNo) {
        // A page number greater than mPager marks the list as finished without a request.
        if(pageNo > this.mPager){
            this.mListView.setState(BasePageListView.LoadState.STATE_FINISH);
        }else{
            this.mListView.setState(BasePageListView.LoadState.STATE_LOADING);
            load(pageNo);
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    private void doSuccess(List<Article> items){
        // Any non-empty result is appended to what is already shown. An empty or null result shows
        // the empty view when nothing is shown yet, else it ends the list.
        if(items != null && items.size() > 0){
            showContentView();
            this.mAdapter.addMoreItems(items);
            this.mAdapter.notifyDataSetChanged();
        }else if(this.mAdapter.getItems().isEmpty()){
            showEmptyView();
        }else{
            this.mListView.setState(BasePageListView.LoadState.STATE_FINISH);
        }
    }

    @Override
    public void success(Object obj, int pager) {
        this.mPager = pager;
        List<Article> articles = (List<Article>) obj;
        doSuccess(articles);
    }

    @Override
    public void fail() {
        showErrorView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's items directly.
        Article article = this.mAdapter.getItems().get(position);
        article.setChannelTitle(getString(R.string.writing_center));
        IntentUtils.goToDetailPager(this, article);
    }
}
