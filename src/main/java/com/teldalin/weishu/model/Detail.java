/*
 * Pairs a page's title and content as two strings. Unlike Article it is neither a BmobObject nor
 * Serializable, so it cannot be put in an Intent extra as it is.
 */
package com.teldalin.weishu.model;

/**
 * An article's page: its title and content.
 */
public class Detail {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
