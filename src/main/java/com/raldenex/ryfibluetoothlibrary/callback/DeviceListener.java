/*
 * Callback surface for a Bluetooth device library, with one method per kind of packet or
 * connection event, each receiving the decoded value. The on...Result methods take the result
 * codes named in the interface comment. Setting data arrives as DeviceSetting objects and usage
 * history as UsageRecord objects, singly or as a list. Connection-level events also carry the
 * Android Context and Intent they came with.
 */
package com.raldenex.ryfibluetoothlibrary.callback;

import android.content.Context;
import android.content.Intent;

import com.raldenex.ryfibluetoothlibrary.model.DeviceSetting;
import com.raldenex.ryfibluetoothlibrary.model.UsageRecord;

import java.util.List;

import measurement.MeasureRecord;

/**
 * 设备事件回调：BluetoothManager2 把设备回复的每种数据包交给对应方法。
 * 结果值 1 成功，0 失败，-1 无法识别。
 */
public interface DeviceListener {

    /**
     * 数据通道已打开，可以写命令
     */
    void onConnected(Context context, Intent intent);

    /**
     * 体脂秤的测量步骤：0 待测，其余为测量中
     */
    void onMeasureState(int deviceStep);

    /**
     * 体脂秤实时体重（kg），targetNum 为用户号
     */
    void onWeightReceived(int targetNum, double weight);

    /**
     * 体脂秤一次测量的结果
     */
    void onMeasureResult(MeasureRecord entity);

    /**
     * Counterpart of onConnected; it receives the same kind of Context and Intent pair.
     */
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
