/*
 * Pairs an integer index with a string value, which start at 0 and null and are read and written
 * through public fields or accessors.
 */
package com.altania.tddevicedfxmanager.datatype;

public class FileTransferActiveReport {
    public int index = 0;
    public String value = null;

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
