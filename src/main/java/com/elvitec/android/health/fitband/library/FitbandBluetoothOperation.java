/*
 * Joins a bound FitbandBluetoothService and a FitbandBroadcastReceiver into one command API for
 * the band. The constructor binds the service and registers the receiver. When the service binds
 * and initializes, connected is set and any device already given to connect is connected. Each
 * command method stores a code in currentCommand, then writes an "AT+" line through the service.
 * onDataAvailable uses that code to choose which listener method gets the next reply, and close
 * must be called to release the receiver and the binding.
 */
package com.elvitec.android.health.fitband.library;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.elvitec.android.health.fitband.receiver.FitbandBroadcastReceiver;
import com.elvitec.android.health.fitband.service.FitbandBluetoothService;
import com.orhanobut.logger.Logger;

import callbacks.BandEventListener;
import callbacks.CommandCallback;

public class FitbandBluetoothOperation {
	
	private BluetoothDevice device;//蓝牙设备
	private Context context;
	private FitbandBluetoothService service;//蓝牙操作service
	private BandEventListener callback;//蓝牙操作
	private boolean connected = false;//是否连接
	private CommandCallback dataCallback;

	/**
	 * Code of the last command sent: 0 bind check, 1 bond, 2 destination, 3 pace, 4 long command,
	 * 5 sit reminder, 6 version, 7 auto sleep, 8 heartbeat. Only one code is kept, so a reply that
	 * arrives after a newer command is routed by the newer code.
	 */
	private int currentCommand = 0;//指令动作
	/*
	 * service连接
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			FitbandBluetoothOperation.this.service = ((FitbandBluetoothService.LocalBinder) service).getService();
			Logger.i("" + FitbandBluetoothOperation.this.service);
			if (!FitbandBluetoothOperation.this.service.initialize()) {
				Logger.i("Unable to initialize Bluetooth");
			} else {
				connected = true;
				// If connect ran before the service was ready, the device it stored is connected
				// here.
				if(device!=null){
					FitbandBluetoothOperation.this.service.connect(device.getAddress());// 建立蓝牙连接
				}
				Logger.i("mBluetoothLeService is okay");
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			FitbandBluetoothOperation.this.service = null;
		}
	};
	/*
	 * 蓝牙操作回调，receiver
	 */
	FitbandBroadcastReceiver receiver = new FitbandBroadcastReceiver(new FitbandBroadcastReceiver.BroadcastCallback() {
		// 获取手环所有服务（service,characteristics,descriptors）后调用，到此时可以像手环发送数据
		@Override
		public void onServicesDiscovered(Context context, Intent data) {
			// Without a listener given through connect, events are only logged and then dropped.
			if (FitbandBluetoothOperation.this.callback == null) {
				Logger.i("FitbandBluetoothOperation.this.BOcallback is null.");
				return;
			}else {
				callback.onServicesDiscovered(context, data);
			}
		}
		// 设备断开连接
		@Override
		public void onDisconnected(Context context, Intent data) {
			Logger.i("断开蓝牙连接");
			if (FitbandBluetoothOperation.this.callback == null) {
				Logger.i("FitbandBluetoothOperation.this.BOcallback is null.");
				return;
			}else {
				callback.onDisconnected(context, data);
			}
		}
		// 连接设备
		@Override
		public void onConnected(Context context,Intent data) {
			if (FitbandBluetoothOperation.this.callback == null) {
				Logger.i("FitbandBluetoothOperation.this.BOcallback is null.");
				return;
			}else {
				callback.onConnected(context, data);
			}
		}
		// 接收到响应的数据
		@Override
		public void onDataAvailable(Context context, Intent data) {
			// The reply arrives as hex text that may contain spaces, and the spaces are removed
			// before decoding.
			String realData = data.getStringExtra("com.elvitec.fitband.library.le.EXTRA_DATA");
			if (realData == null) {
				Logger.d("data is null");
				return;
			}
			Logger.d("data:" + realData.replace(" ", ""));
			Logger.d("data value:" + new String(hexToBytes(realData.replace(" ", ""))));// 把十六进制数据转成字符串
			if (FitbandBluetoothOperation.this.callback == null) {
				Logger.i("FitbandBluetoothOperation.this.BOcallback is null.");
				return;
			}
			// 按最近发送的指令分发响应
			switch (currentCommand) {
			// Codes 0 and 3 pass on the raw hex text, while the others decode the hex into a
			// string first.
			case 0:
				callback.onBindDeviceResult(realData);
				break;
			case 1:
				callback.onBondResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			case 2:
				callback.onDestinationResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			case 3:
				callback.onPaceResult(realData);
				break;
			case 4:
				callback.onLongCommandResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			// Sit-reminder replies go to the CommandCallback from setDataCallback, not to the
			// listener, and are dropped if none is set.
			case 5:
				if(FitbandBluetoothOperation.this.dataCallback!=null){
					FitbandBluetoothOperation.this.dataCallback.onData(new String(hexToBytes(realData.replace(" ", ""))));// 数据回调
				}
				break;
			case 6:
				callback.onVersionResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			case 7:
				callback.onAutoSleepResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			case 8:
				callback.onHeartbeatResult(new String(hexToBytes(realData.replace(" ",""))));
				break;
			default:
				callback.onBindDeviceResult(realData);
				break;
			}
		}

	});
	/*
	 * 初始化
	 */
	public FitbandBluetoothOperation(Context context) {
		this.context = context;		
		// BIND_AUTO_CREATE starts the service if needed. service stays null until
		// onServiceConnected runs, so a command sent right after construction is only logged.
		this.context.bindService(new Intent(context, FitbandBluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		// From Android 13 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
		// accepts only broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, createIntentFilter());
		}
	}
	/**
	 * 16进制转化byte
	 */
	public static byte[] hexToBytes(String hexString) {
		// Decodes pairs of upper-case hex digits, e.g. "4F4B" gives {0x4F, 0x4B}, which new String
		// turns into "OK". Integer division halves the length, so an odd last character is
		// ignored.
		char[] hex = hexString.toCharArray();
		// 转rawData长度减半
		int length = hexString.length() / 2;
		byte[] rawData = new byte[length];
		for (int i = 0; i < length; i++) {
			// 先写左边，乘以16就行了，因为高位要移4位，刚好是16
			int value = "0123456789ABCDEF".indexOf(hex[i * 2]) * 16;
			// 然后右边，要注意的是i*2+1
			value += "0123456789ABCDEF".indexOf(hex[i * 2 + 1]);
			rawData[i] = (byte) (value & 0xff);
		}
		return rawData;
	}
	/*
	 * 
	 * 写入命令
	 */
	private void sendCommand(String command){
		// Frames the text as "AT+" + command + CRLF, e.g. "PACE" is sent as "AT+PACE\r\n".
		Logger.d("AT+" + command);
		if(this.service!=null){
			this.service.writeBytes(("AT+" + command + "\r\n").getBytes());
		}else{
			Logger.d("bluetoothService==null");
		}
	}
	/**
	 * 绑定
	 */
	public void bond(){
		this.currentCommand = 1;//绑定命令
		sendCommand("BOND");
	}

	/**
	 * 校验
	 */
	public void bindDevice(String ca){
		this.currentCommand = 0;//校验命令
		sendCommand(ca);
	}
	/**
	 * 设置屏显主页面信息,当天TA步数，卡路里，运动距离
	 */
	public void setDestination(String destination){
		this.currentCommand = 2;//设置屏显主页面信息
		// A non-empty value must parse as an int, or parseInt throws, and it is zero-padded to
		// five digits: "850" becomes "DEST=00850". A null or empty value sends a bare "DEST".
		if((destination!=null)&&!(destination.equals(""))){
			sendCommand("DEST="+String.format("%05d", Integer.parseInt(destination)));
		}else{
			sendCommand("DEST");
		}		
	}
	/**
	 * 设置久坐提醒
	 */
	public void setSitTime(String time){
		// Code 5 routes the reply to dataCallback instead of the listener.
		this.currentCommand = 5;//设置久坐提醒
		if(time!=null&&!time.equals("")){
			sendCommand("SIT="+time);
		}else{
			sendCommand("SIT");
		}
	}
	/**
	 * 设置久坐提醒data
	 */
	public void setDataCallback(CommandCallback callback){
		this.dataCallback = callback;
	}
	/**
	 * 设置自动睡眠
	 */
	public void setAutoSleep(String switchStr){
		Logger.d("writeAutoSlpValue=" + switchStr);
		this.currentCommand = 7;
		// The caller supplies everything after "AT+". When service is null, nothing is sent or
		// logged.
		String line="AT+" + switchStr + "\r\n";
		if(this.service!=null){
			// 超过20字节时分两次发送
			if(line.length()>20){
				this.service.writeBytes(line.substring(0, 20).getBytes());//设置自动睡眠
				try {
					// The 200 ms pause blocks the calling thread between the two writes.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.service.writeBytes(line.substring(20).getBytes());
			}else{
				this.service.writeBytes(line.getBytes());
			}
		}
	}
	/**
	 * 同步数据
	 */
	public void sendLongCommand(String data){
		// Uses the same split write as setAutoSleep, under code 4, so the reply reaches
		// onLongCommandResult.
		this.currentCommand = 4;
		String line = "AT+" + data + "\r\n";
		Logger.d(line+"-------"+line.length());
		if(this.service!=null){
			// 超过20字节时分两次发送
			if(line.length()>20){
				this.service.writeBytes(line.substring(0, 20).getBytes());
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.service.writeBytes(line.substring(20).getBytes());
			}else{
				this.service.writeBytes(line.getBytes());
			}
		}
	}
	/**
	 * 查询日步数
	 */
	public void queryPace(){
		this.currentCommand = 3;
		sendCommand("PACE");
	}
	/**
	 * 查询版本
	 */
	public void queryVersion(){
		this.currentCommand = 6;
		sendCommand("VER");
	}
	/**
	 * 启动心率
	 */
	public void enableHeartbeat(){
		this.currentCommand = 8;
		sendCommand("HBK=1");
	}
	/**
	 * 停止心率
	 */
	public void disableHeartbeat(){
		this.currentCommand = 8;
		sendCommand("HBK=0");
	}
	/**
	 * 设备信息注册
	 */
	public IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvitec.fitband.library.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.elvitec.fitband.library.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.elvitec.fitband.library.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.elvitec.fitband.library.le.ACTION_DATA_AVAILABLE");
		filter.addAction("android.bluetooth.device.action.UUID");
		return filter;
	}
	/**
	 * 外部调用蓝牙连接
	 */
	public void connect(BluetoothDevice device , BandEventListener callback){
		// Stores the listener and device even before the service is ready, so onServiceConnected
		// can connect later.
		this.callback = callback;
		this.device = device;
		if(this.connected){
			this.service.connect(device.getAddress());// 建立蓝牙连接
		}
	}
	/**
	 * 断开连接
	 */
	public void disconnect() {
		if (this.service != null) {
			this.service.disconnect();
		}
	}
	/**
	 * 释放资源
	 */
	public void close() {
		// Calling close a second time makes unregisterReceiver throw IllegalArgumentException.
		context.unregisterReceiver(receiver);
		context.unbindService(serviceConnection);
	}
}
