/*
 * Drives a Bluetooth device through BPBluetoothService and turns its broadcast hex replies into
 * BleEventListener calls. The constructor binds the service and registers gattReceiver. Once the
 * binding completes and the service initializes, connected becomes true and connect can open a
 * link. Each ACTION_DATA_AVAILABLE broadcast is split on spaces and routed by its content to
 * status, stop, live value, error or measurement callbacks. unregister undoes the constructor's
 * registration and binding.
 */
package com.elvitec.android.health.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;


import app.bluetooth.callback.BleEventListener;
import com.elvitec.android.health.ble.receiver.BPBroadcastReceiver;
import com.elvitec.android.health.ble.service.BPBluetoothService;
import com.orhanobut.logger.Logger;

public class PressBleController {

	private static final String TAG = "b";
	private Context context;

	// 服务是否已初始化
	private boolean connected = false;
	private int uploadCount = 0;

	/**
	 * Lets the "A5" status reach the listener once per connect call; connect resets it.
	 */
	private boolean readyForData = true;
	private BluetoothDevice device;
	private BPBluetoothService service;
	private BleEventListener callback;

	/**
	 * onConnected is forwarded as onDataEvent and onDisconnected as onConnectionEvent; service
	 * discovery broadcasts are ignored.
	 */
	BPBroadcastReceiver gattReceiver = new BPBroadcastReceiver(
			new BPBroadcastReceiver.GattEventListener() {
				@Override
				public void onServicesDiscovered(Context context, Intent intent) {

				}

				@Override
				public void onDisconnected(Context context, Intent intent) {
					if (callback != null) {
						callback.onConnectionEvent(context, intent);
					}
				}

				@Override
				public void onConnected(Context context, Intent intent) {
					Logger.d("成功: actionGattConnected");
					if (callback != null) {
						callback.onDataEvent(context, intent);
					}
				}

				@Override
				public void onDataAvailable(Context context, Intent intent) {
					String value = intent
							.getStringExtra("com.elvitec.android.health.press.le.EXTRA_DATA");
					Logger.d("返回的数据: " + value);
					if (value != null) {
						String[] record = value.split(" ");
						Logger.d("trim之后" + value.trim());
						// Example routes: "A5" gives onStatus, and "FD FD 06 0D 0A" in any spacing
						// or case gives onStop. Messages longer than ten characters are routed by
						// their third token.
						if ("A5".equals(value.trim())) {
							if (readyForData) {
								Logger.d("setPressSuccess");
								notifyPressSuccess(value);
								readyForData = false;
							}
						} else if ("FDFD060D0A".equalsIgnoreCase(value.replace(" ", ""))) {
							if (callback != null) {
								callback.onStop();
							}
						} else if (value.length() > 10) {
							// For "FB" the fifth token is the live value; for example, "A0" is
							// forwarded as 160.
							if ("FB".equals(record[2]) && record.length >= 5) {
								String fb = record[4];
								notifyRealData(fb);
							} else if ("FD".equals(record[2])
									&& record.length >= 4) {
								String errorCode = record[3];
								notifyError(errorCode);
							} else if ("FC".equals(record[2])) {
								// 高压/低压/脉搏
								Logger.d("uploadCount" + uploadCount);
									try {
										// For "FC", tokens four to six are high, low and pulse in
										// hex. "FD FD FC 78 50 48" gives 120, 80 and 72, sent as
										// "120,80,72". Fewer than six tokens throws and is caught,
										// so nothing is sent.
										String yGao = toDecimal(record[3]);
										String yDi = toDecimal(record[4]);
										String mBo = toDecimal(record[5]);
										notifyMeasureData(yGao, yDi, mBo);
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
									}

							}
						}
					}
				}
			});

	/**
	 * Converts a hex token to decimal text, so "78" becomes "120". An empty token gives null, and
	 * a non-hex token throws NumberFormatException.
	 */
	private String toDecimal(String value) {

		if (!"".equals(value))
			return "" + Integer.parseInt(value, 16);
		return null;
	}

	private void notifyPressSuccess(String value) {
		if (callback != null) {
			callback.onStatus(value);
		}
	}

	/**
	 * The parsed value is delivered through onDisconnect.
	 */
	private void notifyRealData(String value) {
		// 10进制
		Logger.d("setRealData" + Integer.parseInt(value, 16));
		if (callback != null) {
			callback.onDisconnect(Integer.parseInt(value, 16) + "");
		}
	}

	private void notifyMeasureData(String yGao, String yDi, String mBo) {

		if (callback != null) {
			callback.onConnect(yGao + "," + yDi + "," + mBo);

		}
	}

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			Logger.i("onServiceConnected");
			PressBleController.this.service = ((BPBluetoothService.LocalBinder) service).getService();
			// connected is set only after initialize succeeds, so connect returns false while
			// binding is pending or if setup failed.
			if (!PressBleController.this.service.initialize()) {
				Logger.i("Unable to initialize Bluetooth");
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			else {
				connected = true;
				// Connects right away only if a device was already stored when the binding
				// finished.
				if (device != null)
					PressBleController.this.service.connect(device.getAddress());

				
				Logger.i("mBluetoothLeService is okay");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			PressBleController.this.service = null;
		}
	};

	public PressBleController(Context context) {
		this.context = context;
		Intent gattServiceIntent = new Intent(context, BPBluetoothService.class);
		// Binding is asynchronous; the service can be used only after onServiceConnected runs.
		context.bindService(gattServiceIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		    context.registerReceiver(gattReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
		    context.registerReceiver(gattReceiver, createIntentFilter());
		}
	}

	public boolean connect(BluetoothDevice device, BleEventListener callback) {
		Logger.d("连接connect" + Thread.currentThread().getId());
		this.callback = callback;
		// The listener and the readiness flag are reset even when the service is not ready and
		// false is returned.
		readyForData = true;
		if (connected)
			return service.connect(device.getAddress());
		return false;
	}

	public void disconnect() {
		// Clearing the listener first keeps broadcasts caused by the teardown from reaching it;
		// the service stays bound until unregister.
		callback = null;
		if (service != null) {
			service.disconnect();
			service.close2();
		}
	}

	/**
	 * These four action strings must match the ones the service broadcasts for gattReceiver to get
	 * them.
	 */
	public IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvitec.android.health.press.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.elvitec.android.health.press.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.elvitec.android.health.press.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.elvitec.android.health.press.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	public void unregister() {
		// Pairs with the constructor; a second call throws because the receiver is no longer
		// registered.
		context.unregisterReceiver(gattReceiver);
		context.unbindService(serviceConnection);
	}

	public void notifyError(String value) {
		Logger.d("setErrorBack");
		if (callback != null) {
			callback.onError(value);
		}
	}

	public boolean isServiceReady() {
		// Requires a bound service; returns the service's discoverServices result.
		boolean discoverd = service.discoverServices();
		if (!discoverd)
			return false;
		return true;
	}

	public boolean sendCommand(String command) {
		Logger.d("命令" + command + " Thread Id:" + Thread.currentThread().getId()
				+ " service:" + service);
		// Requires a bound service; returns the service's write result for the hex command.
		boolean sended = service.writeHexString(command);

		if (!sended)
			return false;
		return true;
	}

}
