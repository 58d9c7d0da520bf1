/*
 * Describes one device as Serializable Strings plus a boolean flag. This lets it be passed whole
 * between Android components in an Intent or Bundle. Some fields have setters and some only
 * getters, so construction relies on direct field assignment for name and bleNamePrefix.
 */
package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;

/**
 * 一台检测设备：蓝牙地址、机器码、产品码与数据协议代码决定如何连接和解析
 */
public class SNDevice implements Serializable {
    public String name;
    public String mac;
    public String sn;
    public String machineCode;
    public String productCode;
    public String dataProtocolCode;
    public String bleNamePrefix;
    /**
     * 是否回调测量过程数据
     */
    public boolean openProcessData;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    /**
     * productCode has a setter but no getter, so it can be read only through the field or
     * toString.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDataProtocolCode() {
        return dataProtocolCode;
    }

    public void setDataProtocolCode(String dataProtocolCode) {
        this.dataProtocolCode = dataProtocolCode;
    }

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public boolean isOpenProcessData() {
        return openProcessData;
    }

    /**
     * Joins name and mac as name(mac), and a missing field shows as null, e.g. null(null).
     */
    public String toSimpleString() {
        return name + "(" + mac + ")";
    }

    /**
     * toString leaves out bleNamePrefix and openProcessData.
     */
    @Override
    public String toString() {
        return "SNDevice{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", sn='" + sn + '\'' +
                ", machineCode='" + machineCode + '\'' +
                ", productCode='" + productCode + '\'' +
                ", dataProtocolCode='" + dataProtocolCode + '\'' +
                '}';
    }
}
