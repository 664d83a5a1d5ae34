/*
 * Asks the Bmob backend for the newest APKFile record, by descending createdAt with a limit of
 * one, and hands the result list to the callback.
 */
package com.teldalin.weishu.bmob;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.teldalin.weishu.model.APKFile;

import java.util.List;

public class APKFileTable {

    BmobQuery<APKFile> mQuery;

    public APKFileTable() {
        mQuery = new BmobQuery<>();
    }

    public void checkVersion(final BmobCallBack callBack) {
        mQuery.setLimit(1);
        mQuery.order("-createdAt");
        mQuery.findObjects(new FindListener<APKFile>() {
            @Override
            public void done(List<APKFile> list, BmobException e) {
                if (e == null) {
                    // The limit of one means the list holds at most the single newest record.
                    callBack.success(list);
                } else {
                    // fail gets no message; the error code and text go only to the log.
                    callBack.fail();
                    Log.i("smile", "错误码：" + e.getErrorCode() + "，错误描述：" + e.getMessage());
                }
            }
        });
    }
}
