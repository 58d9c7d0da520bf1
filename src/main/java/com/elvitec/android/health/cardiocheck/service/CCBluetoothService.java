/*
 * Bound service that holds one GATT connection to a measuring device. connect opens it; the gatt
 * callback reports connection changes and, after service discovery, picks a notify characteristic,
 * enables notifications on it, and uses it for both incoming values and outgoing commands. Every
 * event leaves as a package-scoped broadcast with one of the ACTION_ strings, and characteristic
 * values travel as uppercase hex text in EXTRA_DATA. initialize must run before connect, and
 * writes succeed only after discovery has set notifyCharacteristic.
 */
package com.elvitec.android.health.cardiocheck.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.elvitec.android.health.dortano.service.BluetoothService;

import java.util.List;
import java.util.UUID;

public class CCBluetoothService extends Service {

	/**
	 * Used only as the prefix of the action and extra names below; receivers must match these
	 * exact strings.
	 */
	private final static String PACKAGE_NAME = "com.raldenex.ryfibluetoothlibrary";

	public final static String ACTION_GATT_CONNECTED = PACKAGE_NAME
			+ ".le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = PACKAGE_NAME
			+ ".le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = PACKAGE_NAME
			+ ".le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = PACKAGE_NAME
			+ ".le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = PACKAGE_NAME + ".le.EXTRA_DATA";
	public final static String EXTRA_BLUETOOTH_UUID = PACKAGE_NAME + ".le.BLUETOOTH_UUID";

	private final static String TAG = CCBluetoothService.class.getSimpleName();

	/**
	 * Discovery accepts a characteristic with either this UUID or DESCRIPTOR_UUID, inside a
	 * service with SERVICE_UUID or GENERIC_SERVICE_UUID.
	 */
	public final static UUID NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

	public final static UUID SERVICE_UUID = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	public final static UUID DESCRIPTOR_UUID = UUID
			.fromString("00001002-0000-1000-8000-00805f9b34fb");

	public final static UUID GENERIC_SERVICE_UUID = UUID
			.fromString("00001000-0000-1000-8000-00805f9b34fb");


	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Replaced on every connect and set to null once a disconnection is reported, so null means no
	 * connection object is open.
	 */
	private BluetoothGatt bluetoothGatt;
	/**
	 * Set by discovery and kept after disconnection. Writes go to it, and a disconnection with a
	 * failure status broadcasts its current value.
	 */
	private BluetoothGattCharacteristic notifyCharacteristic;

	/**
	 * Returned from onBind so that clients bound in the same process reach this object through
	 * getService.
	 */
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {

		public CCBluetoothService getService() {
			return CCBluetoothService.this;
		}

	}

	private void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Example: a value of bytes 0x0A and 0xFF becomes "0A FF " with a trailing space. An empty or
	 * null value leaves both extras off, so receivers see only the action.
	 */
	@SuppressLint("NewApi")
	private void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {

			final StringBuffer stringBuilder = new StringBuffer(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}

			intent.putExtra(EXTRA_DATA, stringBuilder.toString());
			intent.putExtra(CCBluetoothService.EXTRA_BLUETOOTH_UUID, characteristic.getUuid().toString());
		}

		sendBroadcast(intent);

	}

	@SuppressLint("NewApi")
	BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		// oldStatus holds the GATT status the platform passes first, and NewStates holds the new
		// profile state.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int oldStatus,
				int NewStates) {
			String intentAction;
			Log.i(TAG, "oldStatus="+oldStatus+ " NewStates="+NewStates);
			if (oldStatus == BluetoothGatt.GATT_SUCCESS) {
				if (NewStates == BluetoothProfile.STATE_CONNECTED) {
					intentAction = ACTION_GATT_CONNECTED;
					broadcastAction(intentAction);
					Log.i(TAG, "Connected to GATT server.");
					// discoverServices starts the discovery that ends in onServicesDiscovered,
					// which finds the characteristic that writes need.
					Log.i(TAG, "Attempting to start service discovery:"+ bluetoothGatt.discoverServices());
				} else if (NewStates == BluetoothProfile.STATE_DISCONNECTED) {
					// Closing and clearing the connection releases it, and later writes then see
					// null and report a disconnection.
					bluetoothGatt.close();
					bluetoothGatt = null;
					intentAction = ACTION_GATT_DISCONNECTED;
					Log.i(TAG, "Disconnected from GATT server.");
					broadcastAction(intentAction);
				}
			} else if(NewStates == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnection reported with a failure status, for example when the device
				// powers off, also closes the connection. Other states reported with a failure
				// status are ignored.
				bluetoothGatt.close();
				bluetoothGatt = null;
				Log.e("dbg", "关机");
				if (notifyCharacteristic != null) {
					// In this case the disconnect broadcast also carries the characteristic's
					// current value, when it is not empty.
					broadcastCharacteristic(ACTION_GATT_DISCONNECTED, notifyCharacteristic);
				} else {
					broadcastAction(ACTION_GATT_DISCONNECTED);
				}
				//关机

			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "onCharacteristicChanged: " );
			// Each notification from the device is forwarded as ACTION_DATA_AVAILABLE with its
			// hex-encoded value.
			broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				discoverCharacteristics(gatt.getServices());
            }
		}

	};


	/**
	 * Only the first matching characteristic is used: after enabling its notifications and
	 * broadcasting discovery, the method returns. UUIDs are compared as strings ignoring case. If
	 * nothing matches, notifyCharacteristic keeps its previous value and no discovery broadcast is
	 * sent.
	 */
	@SuppressLint("NewApi")
	private void discoverCharacteristics(List<BluetoothGattService> services) {
		Log.i(TAG, "one Count is:" + services.size());
		for (BluetoothGattService gattService : services) {
			//get service uuid
			Log.i("service    " + TAG, gattService.getUuid().toString());
            if (gattService.getUuid().toString()
                    .equalsIgnoreCase(SERVICE_UUID.toString()) ||
                    gattService.getUuid().toString()
                            .equalsIgnoreCase(GENERIC_SERVICE_UUID.toString())) {

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();

                // Loops through available characteristics and also gets
                // characteristics
                // uuid
                Log.i(TAG, "two Count is:" + gattCharacteristics.size());
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.i(TAG, "notify   " + gattCharacteristic.getUuid().toString());

                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(NOTIFY_CHARACTERISTIC_UUID.toString()) ||
                            gattCharacteristic.getUuid().toString().equalsIgnoreCase(DESCRIPTOR_UUID.toString())) {
                        notifyCharacteristic = gattCharacteristic;
                        //设置可接收通知
                        setCharacteristicNotification(gattCharacteristic, true);
                        broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
                        return;
                    }
                }
            }
		}
	}

	/**
	 * Converts pairs of hex digits into bytes and expects uppercase digits only; an odd final
	 * character is dropped because len rounds down. Example: "A5FF" gives 10*16+5 = 165 and 255,
	 * stored as bytes -91 and -1.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		int len = (hexString.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hexString.toCharArray();
		String hexDigits = "0123456789ABCDEF";
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (hexDigits.indexOf(achar[pos]) * 16 + hexDigits
					.indexOf(achar[pos + 1]));
		}
		return result;
	}

	/**
	 * Builds one byte per argument. Arguments at index 2 and 3 are decimal and are converted to
	 * hex, all others are already hex, and only the first two characters of each part are read.
	 * Example: ("A5", "01", "18", "100") gives 0xA5, 0x01, then 18 -> "12" -> 0x12 and 100 -> "64"
	 * -> 0x64.
	 */
	public static byte[] buildCommand(String... params) {
		byte[] cmds = new byte[params.length];
		int idx = 0;
        String cmd;
		for (String hexString : params) {
			cmd = hexString;
			if(idx>1 && idx<4) {
				cmd = Integer.toHexString(Integer.parseInt(cmd)).toUpperCase();
			}
			// Example: "5" becomes "05", so the second character read exists and the byte is 0x05.
			if (cmd.length()==1) {
                cmd = "0"+cmd;
			}
			char[] achar = cmd.toCharArray();
			String hexDigits = "0123456789ABCDEF";
			byte b = (byte) (hexDigits.indexOf(achar[0]) * 16 + hexDigits
					.indexOf(achar[1]));
			cmds[idx] = b;
			idx++;
		}
		return cmds;
	}

	@SuppressLint("NewApi")
	private void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Both must be set; otherwise notifications are not set up.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// Under the GATT standard, writing ENABLE_NOTIFICATION_VALUE to this client configuration
		// descriptor asks the device to send notifications. setCharacteristicNotification alone
		// only enables local delivery.
		BluetoothGattDescriptor bluetoothGattDescriptor = characteristic.getDescriptor(BluetoothService.CLIENT_CONFIG_UUID_2902);
		bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
	}

	// 多字节 命令 以16进制 发送
	@SuppressLint("NewApi")
	public void writeHexString(String hexString) {
		Log.e("dbg", "mBluetoothAdapter:"+bluetoothAdapter+"   mBluetoothGatt:"+bluetoothGatt+"   mNotifyCharacteristic:"+ notifyCharacteristic);
		// The field is read once into a local, so a callback that clears bluetoothGatt after the
		// check cannot make the write dereference null.
		final BluetoothGatt gatt = bluetoothGatt;
		// When not ready, the method disconnects whatever may be open and broadcasts the same
		// string as ACTION_GATT_DISCONNECTED, so listeners treat the failed write as a lost
		// connection.
		if (bluetoothAdapter == null || gatt == null || notifyCharacteristic == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			disconnect();
			broadcastAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_DISCONNECTED");
			return;
		}

		// The bytes are written to notifyCharacteristic, the same characteristic that delivers
		// notifications.
		byte aa[] = hexStringToBytes(hexString);
		notifyCharacteristic.setValue(aa);
		gatt.writeCharacteristic(notifyCharacteristic);
	}

	// 多字节 命令 发送，第3、4个参数以10进制给出，其余以16进制给出
	@SuppressLint("NewApi")
	public void writeHexParts(String... params) {
		// Same guard and failure handling as writeHexString, but the bytes come from buildCommand.
		final BluetoothGatt gatt = bluetoothGatt;
		if (bluetoothAdapter == null || gatt == null || notifyCharacteristic == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			disconnect();
			broadcastAction("com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_DISCONNECTED");
			return;
		}
		byte aa[] = buildCommand(params);
		notifyCharacteristic.setValue(aa);
		gatt.writeCharacteristic(notifyCharacteristic);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	/**
	 * Must run before connect, which does nothing while bluetoothAdapter is null. It returns false
	 * when the manager or adapter cannot be obtained, and the manager is fetched only once across
	 * repeated calls.
	 */
	@SuppressLint("NewApi")
	public boolean initialize() {

		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * getRemoteDevice throws IllegalArgumentException for a malformed address. The connection
	 * attempt is asynchronous, and its outcome arrives through onConnectionStateChange.
	 */
	@SuppressLint("NewApi")
	public boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// Any earlier connection object is closed first, so at most one is open.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}

		// autoConnect false requests a direct connection attempt.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);

		Log.d(TAG, "Trying to create a new connection.");
		return false;

	}

	/**
	 * Only requests the disconnect; closing the connection and broadcasting happen in
	 * onConnectionStateChange.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void disconnect() {
		if (bluetoothGatt == null) {
			Log.w(TAG, "mBluetoothGatt not initialized");
			return;
		}
		bluetoothGatt.disconnect();
	}

}
