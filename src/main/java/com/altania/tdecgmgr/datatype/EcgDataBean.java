package com.altania.tdecgmgr.datatype;

/**
 * One ECG file read from the device: its header, its data and the signature package.
 */
public class EcgDataBean {
    public EcgFileHeader fileHeader;
    public EcgDataPack dataPack;
    public String authPkg;
    public String authPkgRawVal;

    public EcgFileHeader getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(EcgFileHeader fileHeader) {
        this.fileHeader = fileHeader;
    }

    public EcgDataPack getDataPack() {
        return dataPack;
    }

    public void setDataPack(EcgDataPack dataPack) {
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
        this.dataPack = new EcgDataPack();
    }

}
