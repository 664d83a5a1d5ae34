package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

import java.util.List;

/**
 * Stand-in for the Bmob cloud SDK: receives the rows a findObjects query matched (e is null on success),
 * on the main looper.
 */
public abstract class FindListener<T> {

    public abstract void done(List<T> list, BmobException e);
}
