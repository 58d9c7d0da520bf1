package com.altania.tddevicemgr;

public final class BuildConfig {
    public static final boolean AUTO_TEST_HTTP = false;
    public static final String BUILD_TYPE = "release";
    @Deprecated
    public static final String APPLICATION_ID = "com.altania.tddevicemgr";
    public static final String FLAVOR = "";
    public static final boolean IS_DEBUG_VERSION = false;
    public static final boolean IS_RELEASE_VERSION = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.altania.tddevicemgr";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 10000100;
    public static final String VERSION_NAME = "1.0.0.100";
}
