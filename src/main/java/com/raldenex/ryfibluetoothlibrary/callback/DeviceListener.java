package com.raldenex.ryfibluetoothlibrary.callback;

import android.content.Context;
import android.content.Intent;

import com.raldenex.ryfibluetoothlibrary.model.DeviceSetting;
import com.raldenex.ryfibluetoothlibrary.model.UsageRecord;

import java.util.List;

/**
 * 设备事件回调：BluetoothManager2 把设备回复的每种数据包交给对应方法。
 * 结果值 1 成功，0 失败，-1 无法识别。
 */
public interface DeviceListener {

    void onDisconnected(Context context, Intent intent);

    void onSyncFailed(Context context, Intent intent);

    void onSettingsReceived(Context context, Intent intent, List<DeviceSetting> settings);

    void onSettingReceived(DeviceSetting setting);

    void onSwitchState(int state);

    void onLevel(int level);

    void onLevelReset(int level);

    void onLevelData(String data);

    void onA2Result(int result);

    void onA3Result(int result);

    void onC0Result(int result);

    void onC2Result(int result);

    void onRecordReceived(UsageRecord record);

    void onRecordsReceived(List<UsageRecord> records);

    void onFrequency(int channel, double frequency);

    void onE1Result(int result);

    void onE2Result(int result);

    void onE4Result(int result);

    void onE5Result(int result);

    void onMacAddress(String mac);
}
