/*
 * Receives the banner whose image was tapped in PointBannerAdapter.
 */
package com.elvitec.android.health.more.point;

/**
 * 积分页滚动图片的点击
 */
public interface PointBannerCallback {

	void onItemClick(PointBanner banner);
}
