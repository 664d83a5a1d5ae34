/*
 * Async result channel for the Bmob table classes: success receives either a list or a count, and
 * fail receives an optional message.
 */
package com.teldalin.weishu.bmob;

public interface BmobCallBack<T> {

    void success(Object t);

    void fail(String... message);
}
