package com.altania.tdwatchfacemgr;

/**
 * The watch face being installed: its id and version.
 */
public class BaseManager {
    public static final String DEFAULT_VERSION = "1.0";

    private static final BaseManager INSTANCE = new BaseManager();

    public String watchFaceId;

    public String version;

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * The version of the watch face package on the phone.
     */
    public String getVersion() {
        return version == null ? DEFAULT_VERSION : version;
    }
}
