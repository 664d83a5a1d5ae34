package com.teldalin.weishu.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

import java.io.Serializable;

/**
 * A release of the app (the APKFile table): its versionCode and the APK file.
 */
public class APKFile extends BmobObject implements Serializable {

    private Integer version;
    private BmobFile apkFile;

    /** 0 when the row has no version. */
    public int getVersion() {
        return version == null ? 0 : version;
    }

    public BmobFile getApkFile() {
        return apkFile;
    }
}
