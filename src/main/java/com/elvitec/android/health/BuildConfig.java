package com.elvitec.android.health;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLED = false;
    public static final String APPLICATION_ID = "com.elvitec.android.health";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "elvitec";
    public static final int VERSION_CODE = 105;
    public static final String VERSION_NAME = "6.2.9";
}
