/*
 * Holds one article as plain fields with getters and setters. Extending BmobObject lets an Article
 * be saved and queried through the Bmob SDK. Being Serializable lets a whole Article travel in an
 * Intent extra, as IntentUtils.goToDetailPager does under "extra_key".
 */
package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import java.io.Serializable;

/**
 * An article: typed by a user (stored in the Article table) or read from a channel.
 */
public class Article extends BmobObject implements Serializable {

    /**
     * This id is a separate field from the objectId inherited from BmobObject, and nothing in this
     * class ties the two together.
     */
    private String docid;
    private String title;
    private String date;
    /**
     * There are two image fields: image is a plain string and imgUrl is a BmobFile. Nothing keeps
     * them in step, so setting one leaves the other unchanged.
     */
    private String image;
    private BmobFile imgUrl;
    private String content;
    private String contentKey;
    private String detailUrl;
    private String authorid;
    private String channelTitle;
    /**
     * readsum, collectsum and commentsSum are strings, not numbers. Callers must parse them before
     * any arithmetic and must handle a null or non-numeric value themselves.
     */
    private String readsum;
    private String collectsum;
    private String commentsSum;
    /**
     * The page URL is held in detailUrl and the comments URL here, both as raw strings. No format
     * is checked when they are set.
     */
    private String commentsUrl;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public BmobFile getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(BmobFile imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getReadsum() {
        return readsum;
    }

    public void setReadsum(String readsum) {
        this.readsum = readsum;
    }

    public String getCollectsum() {
        return collectsum;
    }

    public void setCollectsum(String collectsum) {
        this.collectsum = collectsum;
    }

    public String getCommentsSum() {
        return commentsSum;
    }

    public void setCommentsSum(String commentsSum) {
        this.commentsSum = commentsSum;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }
}
