// Stand-in for Huawei's stress calibration engine (com.huawei.hwstressmgr, a native library not on
// Maven Central). The engine is not rebuilt: it returns no calibration result (null), which the
// app's own code handles.
package com.huawei.hwstressmgr;

public class PressureCalibrate {
    private static final PressureCalibrate INSTANCE = new PressureCalibrate();

    public static PressureCalibrate getInstance() {
        return INSTANCE;
    }

    public float[] libPressureCalibrate(float[] calibData, int signalTime, int numRRI, int[] rriData, int[] sqiData) {
        return null;
    }
}
