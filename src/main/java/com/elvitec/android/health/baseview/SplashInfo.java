package com.elvitec.android.health.baseview;

import com.elvitec.android.health.db.SplashImageTableItem;

import java.util.List;

/**
 * 启动图信息: 接口结果、绑定设备的品牌、图片列表
 */
public class SplashInfo {

	private String response;
	private String brand;
	private List<SplashImageTableItem> images;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public List<SplashImageTableItem> getImages() {
		return images;
	}

	public void setImages(List<SplashImageTableItem> images) {
		this.images = images;
	}

	public List<SplashImageTableItem> getImageList() {
		return images;
	}

	public void setImageList(List<SplashImageTableItem> images) {
		this.images = images;
	}
}
