// Stand-in for the Creative oximeter SDK's PC-60F callback (com.creative.FingerOximeter, not on
// Maven Central): the spot-check result of the PC-60F model.
package com.creative.FingerOximeter;

public interface IPC60FCallBack {
    void OnGetSpotCheckResult(int mode, int pointMeasureStep, int param, int pr);
}
