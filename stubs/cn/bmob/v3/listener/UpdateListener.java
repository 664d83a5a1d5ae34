package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob cloud SDK: receives the end of an update (e is null on success),
 * on the main looper.
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
