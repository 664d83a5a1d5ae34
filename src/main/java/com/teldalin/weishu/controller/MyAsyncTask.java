package com.teldalin.weishu.controller;

import android.os.AsyncTask;

/**
 * Base task of the requests: a null result ends in fail(), any other result in success(result, mPager).
 */
public abstract class MyAsyncTask<T> extends AsyncTask<String, Integer, T> {

    public interface CallBack {
        void success(Object obj, int pager);

        void fail();
    }

    protected CallBack mCallBack;

    /**
     * Page count, set by the requests.
     */
    protected int mPager;

    public MyAsyncTask(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (result == null) {
            mCallBack.fail();
        } else {
            mCallBack.success(result, mPager);
        }
    }
}
