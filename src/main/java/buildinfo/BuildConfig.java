package buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.vivo";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.3.6.0.20220816_1720";
}
