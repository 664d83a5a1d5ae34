/*
 * Wraps Bmob object writes behind one lazily created shared instance and turns the SDK's listener
 * results into BmobCallBack calls. add saves a new object and reports the id it was given;
 * updateData copies non-empty string parameters onto an object and updates an existing row by id.
 * Both return at once and report through the callback later, so callers must not expect the result
 * right after the call.
 */
package com.teldalin.weishu.manager;

import android.os.Bundle;
import android.text.TextUtils;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;

import java.util.Set;

/**
 * bmob 对数据库的操作
 */
public class BmobManager {
    private BmobManager(){}

    /**
     * Holder class: the JVM loads it and builds the instance only on the first getInstance call,
     * which also makes creation thread safe without locking.
     */
    private static class SingletonInstance{
        private static final BmobManager instance = new BmobManager();
    }

    public static BmobManager getInstance(){
        return SingletonInstance.instance;
    }


    public void add(BmobObject property ,final BmobCallBack callBack){
        property.save(new SaveListener<String>() {
            @Override
            public void done(String objid, BmobException e) {
                if(e==null){
                    callBack.success(objid);
                }else{
                    // Code and message are joined with no separator, e.g. code 101 and message
                    // "not found" give "101not found".
                    callBack.fail(e.getErrorCode()+e.getMessage());
                }
            }
        });
    }


    public void updateData(BmobParameter parameter, BmobObject bmobObject, final String objectId , final BmobCallBack callBack){
        Bundle bundle = parameter.getParams();
        Set<String> strings = bundle.keySet();
        for (String key : strings){
            String value = bundle.getString(key);
            // Null or empty values are skipped, so a parameter cannot clear a column here; an
            // entry stored as a non-string comes back null from getString and is skipped too.
            if(!TextUtils.isEmpty(value)){
                bmobObject.setValue(key, value);
            }
        }
        bmobObject.update(objectId,new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(e==null){
                    // Reports the id that was passed in, since the update listener gives none
                    // back.
                    callBack.success(objectId);
                }else {
                    callBack.fail();
                }
            }
        });
    }

}
