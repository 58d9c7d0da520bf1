/*
 * Models one parsed periodic RRI file: header values, a list of RRI segments and a list of stress
 * records. Each segment holds a start time, an RRI list, an SQI list, an intensity and reserved
 * text. Accessors use config/fetch names instead of get/set, and fileSize, bitmap, headerReserved
 * and a segment's reserved text have a config method but no fetch. Every list is stored by
 * reference, not copied.
 */
package com.altania.datatype;

import com.altania.tdcommonmodel.datatypes.HiStressMetaData;

import java.util.List;

/**
 * 周期RRI文件：文件头、RRI数据和压力数据
 */
public class PeriodRriEntity {
    /**
     * Kept separately from size; no code here derives either value from the other.
     */
    public long fileSize;
    public int bitmap;
    public int version;
    public int size;
    public String headerReserved;
    public List<RriDataEntity> rriDataList;
    public List<HiStressMetaData> pressDataList;

    /**
     * 一段RRI数据
     */
    public static class RriDataEntity {
        public long startTime;
        /**
         * rriList and sqiList are independent lists, and nothing here keeps their lengths equal.
         */
        public List<Integer> rriList;
        public List<Integer> sqiList;
        public int intensity;
        public String reserved;

        public void configStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long fetchStartTime() {
            return startTime;
        }

        public void configRriList(List<Integer> rriList) {
            this.rriList = rriList;
        }

        public List<Integer> fetchRriList() {
            return rriList;
        }

        /**
         * rriList starts as null, so configRriList must first supply a list; otherwise this call
         * throws NullPointerException. It appends to the caller's own list object.
         */
        public void addRri(int rri) {
            this.rriList.add(rri);
        }

        public void configSqiList(List<Integer> sqiList) {
            this.sqiList = sqiList;
        }

        public List<Integer> fetchSqiList() {
            return sqiList;
        }

        /**
         * Same precondition as addRri: call configSqiList with a non-null list first.
         */
        public void addSqi(int sqi) {
            this.sqiList.add(sqi);
        }

        public void configIntensity(int intensity) {
            this.intensity = intensity;
        }

        public int fetchIntensity() {
            return intensity;
        }

        public void configReserved(String reserved) {
            this.reserved = reserved;
        }
    }

    public void configFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void configBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void configVersion(int version) {
        this.version = version;
    }

    public int fetchVersion() {
        return version;
    }

    public void configSize(int size) {
        this.size = size;
    }

    public int fetchSize() {
        return size;
    }

    public void configHeaderReserved(String headerReserved) {
        this.headerReserved = headerReserved;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show through
     * fetchRriDataList.
     */
    public void configRriDataList(List<RriDataEntity> rriDataList) {
        this.rriDataList = rriDataList;
    }

    public List<RriDataEntity> fetchRriDataList() {
        return rriDataList;
    }

    public void configPressDataList(List<HiStressMetaData> pressDataList) {
        this.pressDataList = pressDataList;
    }

    public List<HiStressMetaData> fetchPressDataList() {
        return pressDataList;
    }
}
