/*
 * Gson model of one ECG file. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still writes and reads all four.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One ECG file read from the device: its header, its data packs and the signature package.
 */
public class EcgDataBean {
    @Expose
    public EcgFileHeader fileHeader;
    /**
     * The constructor starts this as an empty ArrayList, so a new bean never has a null list.
     * setDataPack stores whatever reference it gets, including null or a list the caller keeps
     * changing.
     */
    @Expose
    public List<EcgDataPack> dataPack;
    @Expose
    public String authPkg;
    /**
     * Kept beside authPkg as a second string; this class does not derive either one from the
     * other.
     */
    @Expose
    public String authPkgRawVal;

    public EcgFileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(EcgFileHeader fileHeader) {
        this.fileHeader = fileHeader;
    }

    public List<EcgDataPack> getDataPack() {
        return dataPack;
    }

    public void setDataPack(List<EcgDataPack> dataPack) {
        this.dataPack = dataPack;
    }

    public String getAuthPkg() {
        return authPkg;
    }

    public void setAuthPkg(String authPkg) {
        this.authPkg = authPkg;
    }

    public String getAuthPkgRawVal() {
        return authPkgRawVal;
    }

    public void setAuthPkgRawVal(String authPkgRawVal) {
        this.authPkgRawVal = authPkgRawVal;
    }

    public EcgDataBean() {
        this.dataPack = new ArrayList<>();
    }

}
