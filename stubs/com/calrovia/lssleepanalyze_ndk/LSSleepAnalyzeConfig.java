package com.calrovia.lssleepanalyze_ndk;

/**
 * Stand-in for the band maker's native sleep analysis library: analysis options.
 */
public class LSSleepAnalyzeConfig {
    public boolean enableHR;
    public boolean enableNap;
    public boolean enableMulti;

    public void setEnableHR(boolean enableHR) {
        this.enableHR = enableHR;
    }

    public void setEnableNap(boolean enableNap) {
        this.enableNap = enableNap;
    }

    public void setEnableMulti(boolean enableMulti) {
        this.enableMulti = enableMulti;
    }
}
