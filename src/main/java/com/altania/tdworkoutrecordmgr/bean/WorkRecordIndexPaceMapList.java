/*
 * Groups the pace map entries of one workout record id at one pace index: two ints and a List of
 * ObvaViaPaceMap. The list is stored and returned by reference, with no copy on either side.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * The pace map entries of one workout record at one pace index.
 */
public class WorkRecordIndexPaceMapList {
    public int obvaViaId;
    public int paceIndex;
    /**
     * Null until set.
     */
    public java.util.List<ObvaViaPaceMap> paceMapList;

    public int getObvaViaId() {
        return obvaViaId;
    }

    public void setObvaViaId(int obvaViaId) {
        this.obvaViaId = obvaViaId;
    }

    public int getPaceIndex() {
        return paceIndex;
    }

    public void setPaceIndex(int paceIndex) {
        this.paceIndex = paceIndex;
    }

    public java.util.List<ObvaViaPaceMap> getPaceMapList() {
        return paceMapList;
    }

    public void setPaceMapList(java.util.List<ObvaViaPaceMap> paceMapList) {
        this.paceMapList = paceMapList;
    }
}
