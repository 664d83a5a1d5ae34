/*
 * Base for request builders that split parameters into GET and POST bundles; getBaseParams gives
 * subclasses a bundle already holding "t". The time is taken once, at construction, in whole
 * seconds.
 */
package com.teldalin.weishu.request;

import android.os.Bundle;

/**
 * 网络请求类
 */
public abstract class BaseRequest {

    private Long thisTime = GetUnixTime();
    /**
     * Relies on thisTime being set first, which textual field order guarantees.
     */
    private String t = String.valueOf(thisTime);

    public abstract Bundle builderGetParams();//GetType 参数

    public abstract Bundle builderPostParams();// PostType 参数

    protected Bundle getBaseParams(){
        Bundle bundle = new Bundle();
        bundle.putString("t", t);
        return bundle;
    }

    /**
     * 获取unix时间
     * @return
     */
    private long GetUnixTime(){
        return System.currentTimeMillis() / 1000;//注意系统时间的单位是毫秒
    }

}
