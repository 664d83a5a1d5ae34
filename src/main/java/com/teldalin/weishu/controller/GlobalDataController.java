package com.teldalin.weishu.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldalin.weishu.model.APKFile;
import com.teldalin.weishu.model.Support;
import com.teldalin.weishu.model.UserInfo;

import java.util.List;

/**
 * App-wide data. The signed-in user is kept in SharedPreferences, so it survives a restart of the
 * app; the newer release and the user's likes live only in memory.
 */
public class GlobalDataController {
    private static final String PREFS_NAME = "global_data";
    private static final String KEY_USER = "user_info";

    private static GlobalDataController mInstance;

    private Context mContext;
    private UserInfo mUserInfo;
    private APKFile mApkFile;
    private List<Support> mSupports;

    private GlobalDataController(Context context) {
        mContext = context;
        mUserInfo = readUser();
    }

    /**
     * A different application context means a new start of the app: the in-memory values are
     * dropped and only the stored user is read back.
     */
    public static synchronized GlobalDataController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new GlobalDataController(appContext);
        }
        return mInstance;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private UserInfo readUser() {
        String json = getPrefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * null signs the user out and removes the stored copy.
     */
    public void setUser(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (userInfo == null) {
            getPrefs().edit().remove(KEY_USER).apply();
        } else {
            getPrefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
        }
    }

    public APKFile getApkFile() {
        return mApkFile;
    }

    public void setApkFile(APKFile apkFile) {
        mApkFile = apkFile;
    }

    public List<Support> getSupports() {
        return mSupports;
    }

    public void setSupportData(List<Support> supports) {
        mSupports = supports;
    }
}
