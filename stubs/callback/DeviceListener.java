package callback;

import android.content.Context;
import android.content.Intent;

import com.raldenex.ryfibluetoothlibrary.model.DeviceSetting;
import com.raldenex.ryfibluetoothlibrary.model.UsageRecord;

import java.util.List;

import measurement.MeasureRecord;
import measurement.SettingsRecord;

/**
 * Stand-in for the listener of the body-scale version of the ryfit Bluetooth library, which is not
 * in the tree: the scale events that WeightMeasureActivity implements. It is a listener of the
 * library's BluetoothManager2, which reports the connection and the scale's state, weight and
 * result through the events it declares; the events below have no frame, and the library's
 * pulse-device events are ignored by default.
 */
public interface DeviceListener extends com.raldenex.ryfibluetoothlibrary.callback.DeviceListener {

    void onRecordList(List<MeasureRecord> list);

    void onSettingsRecord(SettingsRecord settings);

    void onEventC(int status);

    void onEventD(int status);

    void onEventE(int status);

    void onEventF(int status);

    void onEventG(int status);

    void onEventI(int status);

    void onEventJ(int status);

    void onTextL(String status);

    void onTextQ(String status);

    void onEventM(int status);

    void onEventN(int status);

    void onEventO(int status);

    void onSettingsList(Context context, Intent intent, List<SettingsRecord> list);

    default void onSyncFailed(Context context, Intent intent) {
    }

    default void onSettingsReceived(Context context, Intent intent, List<DeviceSetting> settings) {
    }

    default void onSettingReceived(DeviceSetting setting) {
    }

    default void onSwitchState(int state) {
    }

    default void onLevel(int level) {
    }

    default void onLevelReset(int level) {
    }

    default void onLevelData(String data) {
    }

    default void onA2Result(int result) {
    }

    default void onA3Result(int result) {
    }

    default void onC0Result(int result) {
    }

    default void onC2Result(int result) {
    }

    default void onRecordReceived(UsageRecord record) {
    }

    default void onRecordsReceived(List<UsageRecord> records) {
    }

    default void onFrequency(int channel, double frequency) {
    }

    default void onE1Result(int result) {
    }

    default void onE2Result(int result) {
    }

    default void onE4Result(int result) {
    }

    default void onE5Result(int result) {
    }

    default void onMacAddress(String mac) {
    }
}
