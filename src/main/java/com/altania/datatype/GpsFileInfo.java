/*
 * Describes one track file by id, file name and a separate PDR file name, with two int type codes
 * drawn from the constants declared here; type starts at DEFAULT_TYPE and currentFileType at
 * TYPE_GPS.
 */
package com.altania.datatype;

/**
 * Gps文件信息
 */
public class GpsFileInfo {

    public static final int DEFAULT_TYPE = -1;

    public static final int TYPE_GPS = 1;

    public static final int TYPE_PDR = 2;

    /**
     * 类型(-1 默认, 1 GPS, 2 PDR)
     */
    public int type = -1;

    /**
     * ID
     */
    public int id;

    /**
     * 当前的轨迹文件类型,GPS或PDR
     */
    public int currentFileType = TYPE_GPS;

    /**
     * 文件名
     */
    public String name;

    /**
     * PDR文件名
     */
    public String pdrName;

    public int getCurrentFileType() {
        return currentFileType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPdrName() {
        return pdrName;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores any int as given; nothing here checks it against TYPE_GPS or TYPE_PDR, and the same
     * holds for setType.
     */
    public void setCurrentFileType(int currentFileType) {
        this.currentFileType = currentFileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdrName(String pdrName) {
        this.pdrName = pdrName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
