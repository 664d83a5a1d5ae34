/*
 * Holds one comment on an article as a Bmob object, so it can be saved or updated through the Bmob
 * SDK, for instance with BmobManager.add. Every field but the support flag is a String, counts and
 * dates included, so callers convert numbers and times themselves. Comment fields and reply fields
 * sit on the same object, so one record can carry both a comment and a reply.
 */
package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;

/**
 * 文章评论的属性
 */
public class DocProperty extends BmobObject{

    private String commentid;//评论的id
    private String docid;//文章的id
    /**
     * Count held as text, like supportSum.
     */
    private String commentSum;//评论的数目
    private String commentClass;//评论的类型
    private String commentUser;//评论的用户
    private String commentUserImage;

    private String revertContent;//文章回复的内容
    private String revertDate;//回复的时间
    private String revertUser;//回复的用户

    private String commentDate;//评论的时间
    private String commentContent;//评论的内容
    /**
     * Starts at "0" rather than null, so a new comment reads as zero likes; being text, a change
     * needs parse and re-format, e.g. "0" becomes 0 + 1 and is stored back as "1".
     */
    private String supportSum = "0";//赞的数量
    /**
     * Boxed Boolean set to false, so getSupport gives false rather than null on a new object
     * unless setSupport(null) is called.
     */
    private Boolean isSupport = false;//是否是点了赞

    public String getCommentUserImage() {
        return commentUserImage;
    }

    public void setCommentUserImage(String commentUserImage) {
        this.commentUserImage = commentUserImage;
    }

    /**
     * Accessors are named getSupport and setSupport, not after the field isSupport.
     */
    public Boolean getSupport() {
        return isSupport;
    }

    public void setSupport(Boolean support) {
        isSupport = support;
    }

    public String getSupportSum() {
        return supportSum;
    }

    public void setSupportSum(String supportSum) {
        this.supportSum = supportSum;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(String commentSum) {
        this.commentSum = commentSum;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = commentUser;
    }

    public String getCommentClass() {
        return commentClass;
    }

    public void setCommentClass(String commentClass) {
        this.commentClass = commentClass;
    }

    public String getRevertContent() {
        return revertContent;
    }

    public void setRevertContent(String revertContent) {
        this.revertContent = revertContent;
    }

    public String getRevertDate() {
        return revertDate;
    }

    public void setRevertDate(String revertDate) {
        this.revertDate = revertDate;
    }

    public String getRevertUser() {
        return revertUser;
    }

    public void setRevertUser(String revertUser) {
        this.revertUser = revertUser;
    }
}
