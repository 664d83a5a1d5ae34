/*
 * Loads every DocProperty row whose given column equals a value, newest commentDate first, and
 * passes them to the callback as a list.
 */
package com.teldalin.weishu.bmob;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SQLQueryListener;

import com.teldalin.weishu.model.DocProperty;

import java.util.ArrayList;
import java.util.List;

public class DocPropertyTable {

    private BmobQuery<DocProperty> mQuery = new BmobQuery<>();

    public void query(String id, String content, final BmobCallBack callBack) {
        // content is bound as a parameter so quotes in it cannot alter the query
        String sql = "select * from DocProperty where " + id + "=?" + " order by commentDate desc";
        mQuery.doSQLQuery(sql, new Object[]{content}, new SQLQueryListener<DocProperty>() {
            @Override
            public void done(BmobQueryResult<DocProperty> result, BmobException e) {
                if (e == null) {
                    List<DocProperty> list = result.getResults();
                    if (list != null && list.size() > 0) {
                        callBack.success(list);
                    } else {
                        // A null or empty result still reaches success as a new empty list, so
                        // callers can iterate it without a null check.
                        callBack.success(new ArrayList<DocProperty>());
                    }
                } else {
                    // fail gets no message; the details go only to the log.
                    callBack.fail();
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                }
            }
        });
    }
}
