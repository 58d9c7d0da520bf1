/*
 * Turns the four fitband GATT broadcast actions into calls on the BroadcastCallback given at
 * construction: connected, disconnected, services discovered and data available.
 */
package com.elvitec.android.health.fitband.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FitbandBroadcastReceiver extends BroadcastReceiver {
	
	public interface BroadcastCallback{
		public void onServicesDiscovered(final Context context, final Intent data);
		public void onDisconnected(final Context context, final Intent data);
		public void onConnected(final Context context, final Intent data);
		public void onDataAvailable(final Context context, final Intent data);
	}
	
	private BroadcastCallback callback;
	
	public FitbandBroadcastReceiver(BroadcastCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onReceive(Context context, Intent data) {
		// Any other action, such as the Bluetooth UUID action in the filter
		// FitbandBluetoothOperation registers, is ignored. The callback is used without a null
		// check, so one must be given.
		String action = data.getAction();
		if ("com.elvitec.fitband.library.le.ACTION_GATT_CONNECTED".equals(action)) {
			//连接
			callback.onConnected(context, data);
		} else if ("com.elvitec.fitband.library.le.ACTION_GATT_DISCONNECTED".equals(action)) {
			//断开连接
			callback.onDisconnected(context, data);
		} else if ("com.elvitec.fitband.library.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			//服务发现
			callback.onServicesDiscovered(context, data);
		} else if ("com.elvitec.fitband.library.le.ACTION_DATA_AVAILABLE".equals(action)) {
			//蓝牙操作返回
			callback.onDataAvailable(context, data);
		}		
	}
	
}
