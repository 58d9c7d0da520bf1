/*
 * Translates call broadcasts into the four CallStateListener codes and passes them to the single
 * listener set through setListener; with no listener set, nothing is reported. The outgoing-call
 * action maps straight to STATE_OUTGOING, while any other broadcast asks TelephonyManager for the
 * current call state.
 */
package com.elvitec.android.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.orhanobut.logger.Logger;

public class PhoneStateReceiver extends BroadcastReceiver {

    private CallStateListener listener = null;


    public void setListener(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if (listener != null) {
                listener.onCallStateChanged(CallStateListener.STATE_OUTGOING, "");
            }
        } else {
            // The state is read from TelephonyManager rather than from the intent extras. The
            // listener's codes differ from the platform's (ringing is 1 there and 3 here), hence
            // the explicit mapping; any other value reports nothing.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            Logger.d("PhoneStateReceiver:onReceive:" + telephonyManager.getCallState());
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (listener != null) {
                        listener.onCallStateChanged(CallStateListener.STATE_IDLE, "");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (listener != null) {
                        listener.onCallStateChanged(CallStateListener.STATE_OFFHOOK, "");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (listener != null) {
                        listener.onCallStateChanged(CallStateListener.STATE_RINGING, "");
                    }
                    break;
            }
        }
    }

    public interface CallStateListener {

        int STATE_IDLE = 0;
        int STATE_OFFHOOK = 1;
        int STATE_OUTGOING = 2;
        int STATE_RINGING = 3;

        /**
         * This receiver always passes incomingNumber as an empty string.
         */
        void onCallStateChanged(int state, String incomingNumber);
    }
}
