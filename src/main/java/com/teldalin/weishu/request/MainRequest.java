/*
 * Loads one page of articles from the Bmob table and reports the list with the page count to the
 * callback. The first call counts rows to work out how many pages of ten there are and keeps that
 * in mPager; later calls reuse it and go straight to the query. doInBackground returns null, so
 * the work starts from queryArticle and runs through Bmob callbacks.
 */
package com.teldalin.weishu.request;

import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;

import java.util.List;

/**
 * 主页的数据请求
 */

public class MainRequest extends MyAsyncTask<Object> {
    private ArticleTable articleTable;
    public MainRequest(CallBack mCallBack) {
        super(mCallBack);

        articleTable = new ArticleTable();
    }

    @Override
    protected Object doInBackground(String... params) {
        return null;
    }

    public void queryArticle(final int skip){
        // mPager == 0 means the count is not known yet; once set it is not reset here, so rows
        // added later do not change the page count.
        if(mPager==0){
            articleTable.queryCount(new BmobCallBack() {
                @Override
                public void success(Object object) {
                    // Assumes the count arrives as an Integer; any other type throws
                    // ClassCastException.
                    int count = (int) object;
                    // Pages of ten, rounded up: 25 rows give 25/10 + 1 = 3, 30 give 3, and any
                    // count up to 10, 0 included, gives 1.
                    if(count>10){
                        if(count%10==0){
                            mPager = count/10;
                        }else {
                            mPager = count/10 +1;
                        }
                    }else {
                        mPager = 1;
                    }

                    // Loading waits for the count, so success always reports a known page count.
                    loadData(skip);
                }

                @Override
                public void fail(String... results) {
                    mCallBack.fail();
                }
            });
        }else {
            loadData(skip);
        }
    }

    /**
     * 读取条目数量,并获得条目
     * @param skip
     */
    private void loadData(int skip){
        articleTable.query(skip, new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<Article> result = (List<Article>) object;
                mCallBack.success(result ,mPager);
            }

            @Override
            public void fail(String... results) {
                mCallBack.fail();
            }
        });
    }

}
