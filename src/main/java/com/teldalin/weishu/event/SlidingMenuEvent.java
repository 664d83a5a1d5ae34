package com.teldalin.weishu.event;

import com.teldalin.weishu.model.UserInfo;

/**
 * Tells the sliding menu which user is signed in (null: signed out).
 */
public class SlidingMenuEvent {
    private UserInfo mUserInfo;

    public SlidingMenuEvent(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
