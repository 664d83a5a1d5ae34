package cn.bmob.v3.listener;

import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob cloud SDK: receives the answer to a BQL query (e is null on success),
 * on the main looper.
 */
public abstract class SQLQueryListener<T> {

    public abstract void done(BmobQueryResult<T> result, BmobException e);
}
