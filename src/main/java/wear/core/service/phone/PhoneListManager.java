package wear.core.service.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.listen.StringTask;
import device.manager.DeviceManager;
import log.Logger;

/**
 * Tells the device about calls (service 2): 2/5 [1 ringing, 2 off hook, 0 idle]. The device can
 * ask to reject the ringing call (2/6), which is only possible with the phone's permission.
 */
public class PhoneListManager {
    private static final String TAG = "R_PhoneListManager";

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;

    public boolean isRegistered;

    public boolean listening;

    public int callState;

    public BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            EXECUTOR.execute(new StringTask(PhoneListManager.this, intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
        }
    };

    public TelephonyManager telephonyManager;

    /**
     * Keeps the call state the telephony service reports (registered while the phone permission
     * is granted); a reject request of the device is checked against it.
     */
    public PhoneStateListener stateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            callState = state;
        }
    };

    /**
     * Another part of the app takes over the call reports ("flag" false) or gives them back.
     */
    public BroadcastReceiver midwareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            listening = intent.getBooleanExtra("flag", true);
        }
    };

    public PhoneListManager(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static void applyValue(PhoneListManager owner, String state) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            owner.sendCallState(1);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            owner.sendCallState(2);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            owner.sendCallState(0);
        }
    }

    public boolean hasPhoneStatePermission() {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void register() {
        listening = true;
        if (hasPhoneStatePermission() && telephonyManager != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public final void sendCallState(int state) {
        callState = state;
        if (!listening) {
            return;
        }
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(2);
        command.setCommandId(5);
        command.setDataContents(new byte[] {(byte) state});
        command.setDataLength(1);
        DeviceManager.getInstance().sendCommand(command);
    }

    public void handleData(byte[] data) {
        if (data.length >= 2 && data[1] == 6) {
            Logger.info(TAG, "device asks to reject the call, state ", callState);
        }
    }
}
