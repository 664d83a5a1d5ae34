/*
 * Loads one page of articles filtered by classification and type class from the Bmob table,
 * reporting the list and page count to the callback. The first call counts matching rows to derive
 * the number of pages of ten and keeps it in mPager; later calls skip the count. doInBackground
 * returns null, so the work starts from queryArticle and runs through Bmob callbacks.
 */
package com.teldalin.weishu.request;

import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.Article;

import java.util.List;

/**
 * 首页的数据请求
 */

public class WritingRequest extends MyAsyncTask<Object> {
    private ArticleTable articleTable;
    public WritingRequest(CallBack mCallBack) {
        super(mCallBack);

        articleTable = new ArticleTable();
    }

    @Override
    protected Object doInBackground(String... params) {
        return null;
    }

    public void queryArticle(final String classification ,final String typeClass,final int skip){
        // The page count is worked out once per instance from the first filters; a later call with
        // other filters keeps that count, so a new filter needs a new instance.
        if(mPager==0){
            articleTable.queryCount(classification, typeClass, new BmobCallBack() {
                @Override
                public void success(Object object) {
                    int count = (int) object;
                    // Ceiling division by ten: 41 rows give 41/10 + 1 = 5 pages, 40 give 4, and 0
                    // to 10 rows give 1.
                    if(count>10){
                        if(count%10==0){
                            mPager = count/10;
                        }else {
                            mPager = count/10 +1;
                        }
                    }else {
                        mPager = 1;
                    }
                    // The same filters and skip are passed on so the page comes from the rows that
                    // were counted.
                    loadData(classification ,typeClass,skip);
                }

                @Override
                public void fail(String... results) {
                    mCallBack.fail();
                }
            });
        }else {
            loadData(classification ,typeClass,skip);
        }
    }

    /**
     * 读取条目数量,并获得条目
     * @param skip
     */
    private void loadData(String classification,String typeClass,int skip){
        articleTable.query(classification, typeClass,skip, new BmobCallBack() {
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
