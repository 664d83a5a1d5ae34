package com.teldalin.weishu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teldalin.weishu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Tencent";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.3.3";
}
