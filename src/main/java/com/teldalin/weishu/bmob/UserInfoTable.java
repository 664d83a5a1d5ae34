/*
 * Finds up to ten UserInfo rows where a column equals a value and reports a result at most once
 * per instance.
 */
package com.teldalin.weishu.bmob;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.teldalin.weishu.model.UserInfo;

import java.util.List;

public class UserInfoTable {

    /**
     * Never reset, so after any query on this instance finishes, results from later queries on the
     * same instance are dropped.
     */
    private boolean isFinish;

    public void query(String id, String content, final BmobCallBack callBack) {
        BmobQuery<UserInfo> query = new BmobQuery<>();
        query.addWhereEqualTo(id, content);
        query.setLimit(10);
        query.findObjects(new FindListener<UserInfo>() {

            @Override
            public void done(List<UserInfo> list, BmobException e) {
                // Only the first done call reaches the callback; any later call returns here.
                if (isFinish) return;
                isFinish = true;
                if (e == null) {
                    callBack.success(list);
                } else {
                    callBack.fail();
                }
            }
        });
    }
}
