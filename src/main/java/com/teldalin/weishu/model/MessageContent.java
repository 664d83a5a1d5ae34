/*
 * One robot chat message, holding its text, its time and whether it came in or went out.
 */
package com.teldalin.weishu.model;

import java.util.Date;

/**
 * 机器人聊天的一条消息
 */
public class MessageContent {
    private String msg;
    private Date date;
    /**
     * This is null until setyType is called, so any code that branches on the direction must allow
     * for that.
     */
    private Type yType;

    public enum Type {
        INCOMING, OUTCOMING
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Type getyType() {
        return yType;
    }

    public void setyType(Type yType) {
        this.yType = yType;
    }
}
