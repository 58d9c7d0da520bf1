package com.altania.wear;

/**
 * Read option of a health data query: the data types, the time window (seconds) and the paging
 * (order, offset, limit).
 */
public class HiDataReadOption {
    public int[] types;
    public long startTime;
    public long endTime;
    public int order;
    public int offset;
    public int limit;

    /** Sets the data types to read. */
    public void setTypes(int[] types) {
        this.types = types;
    }

    /** Sets the end of the time window. */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Sets the offset of the first record. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Sets the start of the time window. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Sets the most records to return. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Sets the sort order. */
    public void setOrder(int order) {
        this.order = order;
    }

    public int[] getTypes() {
        return types;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
