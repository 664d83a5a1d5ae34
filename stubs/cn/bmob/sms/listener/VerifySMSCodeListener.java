package cn.bmob.sms.listener;

import cn.bmob.sms.exception.BmobException;

/**
 * Stand-in for the Bmob SMS service: receives the result of a code check (ex is null when the
 * code is right).
 */
public abstract class VerifySMSCodeListener {

    public abstract void done(BmobException ex);
}
