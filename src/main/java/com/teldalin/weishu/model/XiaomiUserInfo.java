/*
 * Has getters only, so result and data can be filled only by reflection, as Gson does.
 */
package com.teldalin.weishu.model;

/**
 * 小米用户资料: the profile JSON, {"result":"ok","data":{...}}
 */
public class XiaomiUserInfo {
    private String result;
    private XiaomiData data;

    public String getResult() {
        return result;
    }

    public XiaomiData getData() {
        return data;
    }
}
