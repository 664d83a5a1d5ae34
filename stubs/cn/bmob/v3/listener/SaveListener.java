package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob cloud SDK: receives the new objectId of a saved object (e is null on success),
 * on the main looper.
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
