package com.teldalin.weishu.controller;

/**
 * Callback of loads that end in one result or in a failure message.
 */
public interface LoadController {

    interface DataCallback {
        void success(Object o);

        /**
         * The first object is the message to show.
         */
        void fail(Object... objects);
    }
}
