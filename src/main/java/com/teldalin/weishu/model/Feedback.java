/*
 * One feedback entry: its text, its sender and its date, all strings. Extending BmobObject lets it
 * be saved through the Bmob SDK, and Serializable lets it be passed in an Intent.
 */
package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * A feedback message sent by feedbackUser.
 */
public class Feedback extends BmobObject implements Serializable {

    private String content;
    private String feedbackUser;
    /**
     * Free text here: this class sets no date format.
     */
    private String date;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedbackUser() {
        return feedbackUser;
    }

    public void setFeedbackUser(String feedbackUser) {
        this.feedbackUser = feedbackUser;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
