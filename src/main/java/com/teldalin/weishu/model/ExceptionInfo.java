/*
 * Collects a crash's details as fields that are set one by one. Only message and stacktrace can be
 * read back; type, versionCode, versionName and localizedMessage have setters only.
 */
package com.teldalin.weishu.model;

/**
 * A crash record made by AppCrash.
 */
public class ExceptionInfo {
    private int type;
    /**
     * This is a String, while DeviceUtils.getVersionCode returns an int, so the value must be
     * converted when it is filled in.
     */
    private String versionCode;
    private String versionName;
    private String message;
    private String localizedMessage;
    private String stacktrace;

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLocalizedMessage(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }
}
