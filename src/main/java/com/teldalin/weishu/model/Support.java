/*
 * Records one like as three strings. Extending BmobObject lets it be saved through the Bmob SDK,
 * and Serializable lets it travel in an Intent.
 */
package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * A like: the user supportuser liked the comment commentid at date (milliseconds).
 */
public class Support extends BmobObject implements Serializable {

    private String commentid;
    /**
     * Because the date is a string, sorting by it compares text. Millisecond values still sort in
     * time order as long as they have the same number of digits.
     */
    private String date;
    private String supportuser;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSupportuser() {
        return supportuser;
    }

    public void setSupportuser(String supportuser) {
        this.supportuser = supportuser;
    }
}
