/*
 * Loads the Support rows whose given column equals a value, newest date first with no row limit,
 * and hands the result list to the callback.
 */
package com.teldalin.weishu.bmob;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SQLQueryListener;

import com.teldalin.weishu.model.Support;

import java.util.List;

public class SupportTable {

    private BmobQuery<Support> mQuery = new BmobQuery<>();

    public void query(String id, String content, final BmobCallBack callBack) {
        // content is bound as a parameter so quotes in it cannot alter the query
        String sql = "select * from Support where " + id + "=?" + " order by date desc";
        mQuery.doSQLQuery(sql, new Object[]{content}, new SQLQueryListener<Support>() {
            @Override
            public void done(BmobQueryResult<Support> result, BmobException e) {
                if (e == null) {
                    List<Support> list = result.getResults();
                    // The result list is passed on as returned, with no substitute for an empty or
                    // missing list.
                    callBack.success(list);
                } else {
                    callBack.fail();
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                }
            }
        });
    }
}
