/*
 * Holds three untyped objects for a transfer task; getObjectN and setObjectN read and write
 * objectInfoN with no type checks, so callers must know and cast the type in each slot.
 */
package com.altania.datatype;

public class TransferTaskInfo {
    public Object objectInfo1;
    public Object objectInfo2;
    public Object objectInfo3;

    public Object getObject1() {
        return this.objectInfo1;
    }

    public Object getObject2() {
        return this.objectInfo2;
    }

    public Object getObject3() {
        return this.objectInfo3;
    }

    public void setObject1(Object objectInfo1) {
        this.objectInfo1 = objectInfo1;
    }

    public void setObject2(Object objectInfo2) {
        this.objectInfo2 = objectInfo2;
    }

    public void setObject3(Object objectInfo3) {
        this.objectInfo3 = objectInfo3;
    }
}
