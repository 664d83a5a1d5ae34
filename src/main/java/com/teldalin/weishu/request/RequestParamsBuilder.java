/*
 * Appends each bundle entry to the URL as key=value& without encoding, e.g. "u?" and t=5 give
 * "u?t=5&"; a null bundle leaves the URL unchanged.
 */
package com.teldalin.weishu.request;

import android.os.Bundle;

import java.util.Set;

/**
 * 请求参数建造类
 */
public class RequestParamsBuilder {

    public static String builderRequestParams(String url ,Bundle bundle){
        if(bundle!=null){
            Set<String> strings = bundle.keySet();
            for (String key : strings) {
                String value = bundle.getString(key);
                url = url + key+"="+value+"&";
            }
        }
        return url;
    }
}
