/*
 * Shows one article: a local HTML page in a WebView list header draws the body, and the list below
 * it holds the comments. onCreate reads the Article from the intent and checks the local collect
 * table. load() then fetches the signed-in user's support records before DetailRequest fetches the
 * detail. Its success callback stores mDetailInfo and loads the asset page, whose script reads
 * title and content back through the jsInterface bridge. When the page reports full progress, the
 * comments are queried and merged with the support records; collecting is written at once, but
 * un-collecting reaches the database only in onDestroy.
 */
package com.teldalin.weishu.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.DetailAdapter;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;
import com.teldalin.weishu.bmob.DocPropertyTable;
import com.teldalin.weishu.bmob.SupportTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.database.CollectDatabase;
import com.teldalin.weishu.database.DBHelper;
import com.teldalin.weishu.event.CollectEvent;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.Detail;
import com.teldalin.weishu.model.DocProperty;
import com.teldalin.weishu.model.ImageBoxInfo;
import com.teldalin.weishu.model.Support;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.request.DetailRequest;
import com.teldalin.weishu.utility.IntentUtils;
import com.teldalin.weishu.widget.MyPagerListView;
import com.teldalin.weishu.widget.MyWebView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailActivity extends BaseLoadingWithSwipeBackActivity implements MyAsyncTask.CallBack {
    /**
     * Filled by the DetailRequest callback; the JavaScript bridge, bindListData and commentSend
     * all read it, so they must not run before success() has set it.
     */
    private Detail mDetailInfo;
    private Article mArticleInfo;
    /**
     * Current collect state shown by the icon; cancelState toggles it, and onDestroy deletes the
     * stored row when it ends false.
     */
    private boolean isAdd;
    /**
     * Set once the article has been collected, either found in the table at open or inserted by
     * collectState, and never cleared, so later icon taps always go to cancelState.
     */
    private boolean isCollect;
    private DetailAdapter mAdapter;
    private MyWebView mWebView;
    private MyPagerListView mListView;
    private EditText mCommentInput;
    private ImageView mCollectImage;
    private ImageView mCommentSendImage;
    private CollectDatabase mCollectDatabase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingContent(R.layout.activity_detail);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        // The caller must pass an Article under "extra_key", since the title is read from it on
        // the next line.
        mArticleInfo = (Article) getIntent().getSerializableExtra("extra_key");
        setTopBarTitle(mArticleInfo.getChannelTitle());
        mCollectDatabase = new CollectDatabase(this);
        // Both flags start true for an article already in the collect table, so the first tap on
        // the icon un-collects it.
        isCollect = checkCollect();
        if (isCollect) {
            isAdd = true;
        }
        initView();
        // The read count is updated only for articles whose channel title equals this literal.
        if (mArticleInfo.getChannelTitle().equals("推荐")) {
            updateReadSum();
        }
        // load() runs after initView because its callbacks use the adapter and the WebView built
        // there.
        load();
    }

    private void initView() {
        mCommentInput = findViewById(R.id.input_comment_content);
        mCollectImage = findViewById(R.id.detail_doc_collect);
        mCommentSendImage = findViewById(R.id.detail_doc_comment_send);
        // The activity itself is the listener; onClick below forwards to the base class first and
        // then dispatches by view id.
        mCommentSendImage.setOnClickListener(this);
        mCollectImage.setOnClickListener(this);
        if (isCollect) {
            mCollectImage.setImageResource(R.mipmap.ic_detail_select_collect_icon);
        } else {
            mCollectImage.setImageResource(R.mipmap.ic_detail_normal_collect_icon);
        }
        mListView = findViewById(R.id.detail_list_view);
        mAdapter = new DetailAdapter(this);
        // The WebView sits in a list header inflated against the list, so the article body scrolls
        // together with the comment rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.detail_list_view_header, mListView, false);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        mWebView = headerView.findViewById(R.id.detail_web_view);
        mWebView.setPagerListView(mListView);
        mWebView.setTopBarHeight(mToolbar.getMeasuredHeight());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // 增加Zoom效果
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        webSettings.setLoadWithOverviewMode(true);//适应屏幕，内容将自动缩放
        // JavaScript must be on for the asset page to call the jsInterface bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Exposes MyJavascriptInterface to page script as "jsInterface"; only its
        // @JavascriptInterface methods can be called from the page.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(), "jsInterface");
    }

    /**
     * Sends the article's read sum to the backend row keyed by its objectId; both callbacks are
     * empty, so the outcome is not shown to the user.
     */
    private void updateReadSum() {
        BmobParameter parameter = new BmobParameter();
        parameter.setReadSum(mArticleInfo.getReadsum());
        BmobManager.getInstance().updateData(parameter, mArticleInfo, mArticleInfo.getObjectId(), new BmobCallBack() {
            @Override
            public void success(Object object) {

            }

            @Override
            public void fail(String... error) {

            }
        });
    }

    /**
     * With a signed-in user, supports are fetched first so that bindListData can later mark that
     * user's liked comments. Without a user, the stored supports are set to null so that no
     * comment is marked. A failed support query shows the error view and never reaches
     * detailRequest; onRetry calls this again.
     */
    private void load() {
        UserInfo userInfo = GlobalDataController.getInstance(this).getUserInfo();
        if (userInfo != null) {
            SupportTable supportTable = new SupportTable();
            supportTable.query("supportuser", userInfo.getUid(), new BmobCallBack() {
                @Override
                public void success(Object object) {
                    List<Support> list = (List<Support>) object;
                    GlobalDataController.getInstance(DetailActivity.this).setSupportData(list);
                    detailRequest();
                }

                @Override
                public void fail(String... error) {
                    showErrorView();
                }
            });
        } else {
            GlobalDataController.getInstance(this).setSupportData(null);
            detailRequest();
        }
    }

    private void detailRequest() {
        DetailRequest request = new DetailRequest(this);
        request.setChannelInfo(mArticleInfo);
        request.execute(mArticleInfo.getDetailUrl(), mArticleInfo.getContentKey());
    }

    @Override
    public void success(Object obj, int pager) {
        mDetailInfo = (Detail) obj;
        mWebView.loadUrl("file:///android_asset/detail_page.html");
    }

    @Override
    public void fail() {
        showErrorView();
    }

    /**
     * Queries comments whose docid equals the detail title, the same value commentSend writes as
     * docid. Every comment whose commentid matches one of the user's support records is flagged as
     * supported; with 3 supports and 10 comments, that is 30 comparisons. The rows are then
     * appended, duplicates are removed from the adapter's own list, and the list is refreshed; a
     * failed query leaves the list unchanged.
     */
    private void bindListData() {
        DocPropertyTable propertyTable = new DocPropertyTable();
        propertyTable.query("docid", mDetailInfo.getTitle(), new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<DocProperty> list = (List<DocProperty>) object;
                List<Support> supports = GlobalDataController.getInstance(DetailActivity.this).getSupports();
                if (supports != null) {
                    for (int i = 0; i < supports.size(); i++) {
                        Support support = supports.get(i);
                        String commentid = support.getCommentid();
                        for (DocProperty docProperty : list) {
                            if (docProperty.getCommentid().equals(commentid)) {
                                docProperty.setSupport(true);
                            }
                        }
                    }
                }
                mAdapter.addMoreItems(list);
                filterDuplicatedData(mAdapter.getItems());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String... error) {

            }
        });
    }

    /**
     * Removes, in place, each item whose commentDate followed by commentUser already appeared
     * earlier, keeping the first. For example, two rows with date "100" and user "amy" both build
     * "100amy", so the second one goes. The list must support removal through its iterator.
     */
    protected void filterDuplicatedData(List<DocProperty> items) {
        HashSet<String> set = new HashSet<>();
        Iterator<DocProperty> iterator = items.iterator();
        while (iterator.hasNext()) {
            DocProperty item = iterator.next();
            if (set.contains(item.getCommentDate() + item.getCommentUser())) {
                iterator.remove();
            } else {
                set.add(item.getCommentDate() + item.getCommentUser());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_doc_collect:
                // collectState runs only while nothing has been collected; after that, every tap
                // toggles isAdd in cancelState.
                if (isCollect) {
                    cancelState();
                } else {
                    collectState();
                }
                break;
            case R.id.detail_doc_comment_send:
                String commentContent = mCommentInput.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    showToast(getString(R.string.hide_input_comment));
                } else {
                    // The input is cleared before sending, and commentSend puts the text back if
                    // the upload fails.
                    mCommentInput.setText(null);
                    commentSend(commentContent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the article into the collect table immediately and reports the insert result in a
     * toast; the icon and flags change whatever that result is.
     */
    private void collectState() {
        isAdd = true;
        isCollect = true;
        mCollectImage.setImageResource(R.mipmap.ic_detail_select_collect_icon);
        boolean isInsert = mCollectDatabase.insert(mArticleInfo, DBHelper.TABLE_NAME);
        if (isInsert) {
            showToast(getString(R.string.collect_success));
        } else {
            showToast(getString(R.string.collect_dail));
        }
    }

    /**
     * Only flips isAdd and the icon; the row stays until onDestroy, which removes it if isAdd is
     * false then, so two taps leave the row in place.
     */
    private void cancelState() {
        if (isAdd) {
            mCollectImage.setImageResource(R.mipmap.ic_detail_normal_collect_icon);
            showToast(getString(R.string.cancel_collect));
            isAdd = false;
        } else {
            mCollectImage.setImageResource(R.mipmap.ic_detail_select_collect_icon);
            showToast(getString(R.string.collect_success));
            isAdd = true;
        }
    }

    /**
     * 判断该文章是否已经被收藏了
     */
    private boolean checkCollect() {
        mCollectDatabase.queryById(mArticleInfo.getTitle());
        // An article counts as collected when a row found by its docid has that same docid.
        Article item = mCollectDatabase.queryById(mArticleInfo.getDocid());
        return item != null && item.getDocid().equals(mArticleInfo.getDocid());
    }

    private void cancelCollect() {
        mCollectDatabase.deleteById(mArticleInfo.getDocid(), DBHelper.TABLE_NAME);
    }

    /**
     * Builds the comment with the current time in milliseconds as its date and the user's uid
     * followed by that time as its commentid; uid "u1" at time 123 gives "u1123". The support
     * count starts at "0". On success, the backend objectId is stored on the comment and it is
     * inserted at the top of the list.
     */
    private void commentSend(final String comment) {
        final UserInfo userInfo = GlobalDataController.getInstance(this).getUserInfo();
        if (userInfo == null) {
            showToast(getString(R.string.not_login_comment));
        } else {
            final DocProperty property = new DocProperty();
            property.setCommentContent(comment);
            property.setDocid(mDetailInfo.getTitle());
            property.setCommentUser(userInfo.getNickname());
            String date = String.valueOf(System.currentTimeMillis());
            property.setCommentDate(date);
            property.setCommentClass("news");
            property.setCommentid(userInfo.getUid() + date);
            property.setSupportSum(String.valueOf(0));
            property.setCommentUserImage(userInfo.getPhoto());
            BmobManager.getInstance().add(property, new BmobCallBack() {
                @Override
                public void success(Object object) {
                    String objectId = (String) object;
                    property.setObjectId(objectId);
                    mAdapter.addMoreItems(property, 0);
                    mAdapter.notifyDataSetChanged();
                    showToast(getString(R.string.comment_success));
                }

                @Override
                public void fail(String... error) {
                    // Restores the text cleared in onClick so the user can resend it.
                    mCommentInput.setText(comment);
                    showToast(getString(R.string.fail_check_network));
                }
            });
        }
    }

    @Override
    protected void onRetry() {
        // Repeats the whole chain, starting again with the support query.
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an article that was collected and is now un-collected is deleted: collecting and
        // then tapping again leaves isCollect true and isAdd false, so a CollectEvent for this
        // article is posted and its row removed.
        if (isCollect && !isAdd) {
            EventBus.getDefault().post(new CollectEvent(mArticleInfo));
            cancelCollect();
        }
    }

    @Override
    protected void handlerClick(int hand) {
        if (hand == NavigationIcon) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    public final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from following any navigation itself, so links in
            // the page do not load.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }
    }

    private final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Full progress shows the content and starts the comment query; if 100 is reported
            // again, the repeated rows are trimmed by filterDuplicatedData.
            if(newProgress == 100){
                showContentView();
                bindListData();
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Any confirm() from page script is answered as accepted without showing a dialog.
            result.confirm();
            return true;
        }
    }

    private class MyJavascriptInterface {
        @JavascriptInterface
        public void goToPopupBox(String url, String imgs[]) {
            ImageBoxInfo info = new ImageBoxInfo();
            info.imgs = Arrays.asList(imgs);
            info.imgCurrent = url;
            IntentUtils.goImageBoxPager(DetailActivity.this, info);
        }

        @JavascriptInterface
        public String getTitle() {
            // Both getters read mDetailInfo, which success() sets before the asset page is loaded.
            return mDetailInfo.getTitle();
        }

        @JavascriptInterface
        public String getContent() {
            return mDetailInfo.getContent();
        }
    }
}
