package cn.bmob.sms.listener;

import cn.bmob.sms.exception.BmobException;

/**
 * Stand-in for the Bmob SMS service: receives the id of a sent code (ex is null on success).
 */
public abstract class RequestSMSCodeListener {

    public abstract void done(Integer smsId, BmobException ex);
}
