/*
 * A plain holder of four strings: the owner's user id, the device id, the device name and the item
 * flags. Nothing here checks or parses them, and each stays null until set.
 */
package com.elvitec.android.health.more;

/**
 * 本地保存的设备项: 所属用户、设备及首页各项的显示标志
 */
public class DeviceItem {

	private String userId;
	private String deviceId;
	private String deviceName;
	private String itemFlags;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getItemFlags() {
		return itemFlags;
	}

	public void setItemFlags(String itemFlags) {
		this.itemFlags = itemFlags;
	}
}
