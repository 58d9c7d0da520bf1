/*
 * Holds the five int fields of a frame header, each behind a plain getter and setter, with no
 * range checks on any of them.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * gps大协议帧头
 */
public class GpsFrameHeader {
    /**
     * Plain int; nothing in this class reads or sets individual bits.
     */
    public int bitmap;
    public int mapType;
    /**
     * The only field renamed for Gson: JSON uses the key num, while bitmap, mapType, type and
     * version keep their field names as keys.
     */
    @SerializedName("num")
    public int number;
    public int type;
    public int version;

    /**
     * 序号
     *
     * @return 序号
     */
    public int getNumber() {
        return number;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取位图
     *
     * @return 位图
     */
    public int getBitmap() {
        return bitmap;
    }

    /**
     * 获取版本
     *
     * @return 版本
     */
    public int getVersion() {
        return version;
    }

    /**
     * 获取地图类型
     *
     * @return 地图类型
     */
    public int getMapType() {
        return mapType;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
