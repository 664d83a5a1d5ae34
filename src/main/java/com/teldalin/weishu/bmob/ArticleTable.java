/*
 * Runs Article queries against Bmob and reports through BmobCallBack. The query overloads fetch
 * pages of ten articles, newest date first, optionally filtered on one column equal to a value.
 * The count methods run BQL statements through the same query field and pass an int to success.
 * Results arrive asynchronously in the listeners, so callers get data only through the callback.
 */
package com.teldalin.weishu.bmob;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SQLQueryListener;

import com.teldalin.weishu.model.Article;

import java.util.List;

public class ArticleTable {

    /**
     * Each query method starts a fresh query object, so where conditions, skip, limit and order
     * set by one call do not carry over to later calls.
     */
    private BmobQuery<Article> mQuery = new BmobQuery<>();

    /**
     * id is a column name and content is the value it must equal; the result is the first ten
     * matches.
     */
    public void query(String id, String content, final BmobCallBack callBack) {
        mQuery = new BmobQuery<>();
        mQuery.addWhereEqualTo(id, content);
        mQuery.setLimit(10);
        mQuery.order("-date");
        mQuery.findObjects(new FindListener<Article>() {
            @Override
            public void done(List<Article> list, BmobException e) {
                if (e == null) {
                    callBack.success(list);
                } else {
                    callBack.fail();
                }
            }
        });
    }

    public void query(String id, String content, int skip, final BmobCallBack callBack) {
        mQuery = new BmobQuery<>();
        mQuery.addWhereEqualTo(id, content);
        // skip is the number of rows to pass over, so pages go 0, 10, 20; skip 20 returns the 21st
        // to 30th matches.
        mQuery.setSkip(skip);
        mQuery.setLimit(10);
        mQuery.order("-date");
        mQuery.findObjects(new FindListener<Article>() {
            @Override
            public void done(List<Article> list, BmobException e) {
                if (e == null) {
                    callBack.success(list);
                } else {
                    callBack.fail();
                }
            }
        });
    }

    /**
     * Same paging as above, but over all articles with no filter.
     */
    public void query(int skip, final BmobCallBack callBack) {
        mQuery = new BmobQuery<>();
        mQuery.setSkip(skip);
        mQuery.setLimit(10);
        mQuery.order("-date");
        mQuery.findObjects(new FindListener<Article>() {
            @Override
            public void done(List<Article> list, BmobException e) {
                if (e == null) {
                    callBack.success(list);
                } else {
                    callBack.fail();
                }
            }
        });
    }

    public void queryCountWithResult(final BmobCallBack callBack) {
        // The count reaches the callback, 0 for an empty result; an error reaches fail.
        String bql = "select count(*),* from Article";
        mQuery.doSQLQuery(bql, new SQLQueryListener<Article>() {
            @Override
            public void done(BmobQueryResult<Article> result, BmobException e) {
                if (e == null) {
                    int count = result.getCount();
                    List<Article> list = result.getResults();
                    // Both branches pass the count to success; the list check only decides whether
                    // to log that nothing was found.
                    if (list.size() > 0) {
                        callBack.success(count);
                    } else {
                        Log.i("smile", "查询成功，无数据");
                        callBack.success(count);
                    }
                } else {
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                    callBack.fail();
                }
            }
        });
    }

    public void queryCount(final BmobCallBack callBack) {
        String bql = "select count(*) from Article";
        // Runs on mQuery as the last query call left it, not on a fresh object.
        mQuery.doSQLQuery(bql, new SQLQueryListener<Article>() {
            @Override
            public void done(BmobQueryResult<Article> result, BmobException e) {
                if (e == null) {
                    int count = result.getCount();
                    callBack.success(count);
                } else {
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                    callBack.fail();
                }
            }
        });
    }

    public void queryCount(String key, String value, final BmobCallBack callBack) {
        // value is bound as a parameter so quotes in it cannot alter the query
        String bql = "select count(*) from Article where "+key+"=?";
        mQuery.doSQLQuery(bql, new Object[]{value}, new SQLQueryListener<Article>() {
            @Override
            public void done(BmobQueryResult<Article> result, BmobException e) {
                if (e == null) {
                    int count = result.getCount();
                    callBack.success(count);
                } else {
                    // Unlike the other methods here, fail receives the error code and text as its
                    // message.
                    callBack.fail("错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                }
            }
        });
    }

}
