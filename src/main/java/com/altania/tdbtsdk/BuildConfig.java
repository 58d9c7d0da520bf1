package com.altania.tdbtsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.altania.tdbtsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000100;
  public static final String VERSION_NAME = "1.0.0.100";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.altania.tdbtsdk";
  public static final boolean IS_SUPPORT_NEW_ADD_MODE = true;
}
