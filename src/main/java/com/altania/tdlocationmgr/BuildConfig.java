package com.altania.tdlocationmgr;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.altania.tdlocationmgr";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final boolean GPS_MOCK_SUPPORT = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.altania.tdlocationmgr";
    public static final int VERSION_CODE = 10000100;
    public static final String VERSION_NAME = "1.0.0.100";
}
