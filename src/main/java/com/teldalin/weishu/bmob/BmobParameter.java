package com.teldalin.weishu.bmob;

import android.os.Bundle;

/**
 * The values of an update, keyed by the model field they go to (BmobManager.updateData sets
 * each non-empty one on the object).
 */
public class BmobParameter {

    private Bundle mParams = new Bundle();

    public void setReadSum(String readSum) {
        mParams.putString("readsum", readSum);
    }

    public void setPassword(String password) {
        mParams.putString("password", password);
    }

    public void setDescription(String description) {
        mParams.putString("description", description);
    }

    public void setNickname(String nickname) {
        mParams.putString("nickname", nickname);
    }

    public void setTel(String tel) {
        mParams.putString("tel", tel);
    }

    public void setPhoto(String photo) {
        mParams.putString("photo", photo);
    }

    public Bundle getParams() {
        return mParams;
    }
}
