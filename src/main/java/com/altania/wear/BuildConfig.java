package com.altania.wear;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.altania.wear";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10101127;
  public static final String VERSION_NAME = "1.0.1.127.alpha";
  public static final int BASE_APPLICATION_VERSION = 10000100;
  public static final String DIALOG_ACTIVITY = ".SearchReusltActivity";
  public static final boolean IS_BT_PREEMPTION = false;
  public static final boolean IS_AAR = true;
  public static final boolean IS_ALTANIA_CAK_VERIFY = true;
  public static final boolean SDK_DEMO = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.wear";
}
