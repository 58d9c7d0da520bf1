/*
 * A plain holder whose two public String fields are read and written directly, with no accessors.
 */
package com.elvitec.android.health.entity;

public class BandEntity {
		public String deviceId;// 手环的mac地址
		public String brand;// 厂家名称

}
