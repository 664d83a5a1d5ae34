/*
 * Plain bean for data returned by a third-party service: a user id, a nickname, one icon value and
 * three more whose names end in 120, 75 and 320. If it is filled by a reflection-based JSON
 * mapper, field names must match the response keys, so renaming a field would stop that key from
 * being read.
 */
package com.teldalin.weishu.model;

/**
 * 小米第三方返回数据
 */
public class XiaomiData {
    private String miliaoIcon;
    /**
     * The numeric suffix is part of the name only; nothing in this class parses it.
     */
    private String miliaoIcon_120;
    private String miliaoIcon_75;
    private String miliaoIcon_320;
    private String miliaoNick;
    private String userId;

    public String getMiliaoIcon_120() {
        return miliaoIcon_120;
    }

    public void setMiliaoIcon_120(String miliaoIcon_120) {
        this.miliaoIcon_120 = miliaoIcon_120;
    }

    public String getMiliaoIcon_75() {
        return miliaoIcon_75;
    }

    public void setMiliaoIcon_75(String miliaoIcon_75) {
        this.miliaoIcon_75 = miliaoIcon_75;
    }

    public String getMiliaoIcon_320() {
        return miliaoIcon_320;
    }

    public void setMiliaoIcon_320(String miliaoIcon_320) {
        this.miliaoIcon_320 = miliaoIcon_320;
    }

    public String getMiliaoNick() {
        return miliaoNick;
    }

    public void setMiliaoNick(String miliaoNick) {
        this.miliaoNick = miliaoNick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMiliaoIcon() {
        return miliaoIcon;
    }

    public void setMiliaoIcon(String miliaoIcon) {
        this.miliaoIcon = miliaoIcon;
    }
}
