/*
 * Describes one main-page channel by its name, tag and URL. It is Serializable so it can travel in
 * an Intent or Bundle. MyHorizontalNavigationBar shows only channelName as each item's text.
 */
package com.teldalin.weishu.model;

import java.io.Serializable;

/**
 * 首页的类型 (one channel of the main page)
 */
public class Channel implements Serializable {
    private String channelName;
    private String tag;
    private String channelUrl;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }
}
