/*
 * Pager adapter for the points-page banners. instantiateItem builds one cropped ImageView per
 * banner, loading its picture with Picasso or showing the default drawable, and wires its tap to
 * the callback set through setOnBannerClickListener.
 */
package com.elvitec.android.health.more.point;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分页的滚动图片：每页一张图(没有图片地址时显示默认图)，点击交给 PointBannerCallback。
 */
class PointBannerAdapter extends PagerAdapter {

	private final Context context;
	private List<PointBanner> banners = new ArrayList<PointBanner>();
	private PointBannerCallback callback;

	PointBannerAdapter(Context context) {
		this.context = context;
	}

	void setOnBannerClickListener(PointBannerCallback callback) {
		this.callback = callback;
	}

	void setBanners(List<PointBanner> banners) {
		// A null list becomes an empty one, so getCount needs no check.
		this.banners = banners == null ? new ArrayList<PointBanner>() : banners;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final PointBanner banner = banners.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (TextUtils.isEmpty(banner.getPicUrl())) {
			image.setImageResource(banner.getDefaultImage());
		} else {
			Picasso.with(context).load(banner.getPicUrl()).placeholder(banner.getDefaultImage()).into(image);
		}
		// The callback is read at tap time, so one registered after the pages exist still gets
		// clicks; with none set, taps do nothing.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onItemClick(banner);
				}
			}
		});
		container.addView(image);
		// The page key is the view itself, which is why isViewFromObject compares by identity.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages after
		// notifyDataSetChanged, so new banners appear.
		return POSITION_NONE;
	}
}
