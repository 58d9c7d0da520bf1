// Stand-in for the Creative oximeter SDK's callback (com.creative.FingerOximeter, not on Maven Central).
package com.creative.FingerOximeter;

import com.creative.base.BaseDate;

import java.util.List;

public interface IFingerOximeterCallBack {
    void OnGetSpO2Param(int nSpO2, int nPR, float nPI, boolean nStatus, int nMode, float nPower, int nMeasureStep);

    void OnGetSpO2Wave(List<BaseDate.Wave> waves);

    void OnConnectLose();

    void OnGetDeviceVer(String battery, String softwareVersion, String hardwareVersion);
}
