/*
 * Shows a grid of gifts that can be bought with the user's points, one cell per gift with its
 * name, cost and optional picture. A cell's exchange button is enabled, with a click that opens a
 * web page for the gift, only when the gift's cost parses as an int no greater than the user's
 * points. Otherwise the button gets the disabled background and is made not clickable. Cells keep
 * an ExchangePointHolder in their tag so recycled views skip the lookups.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.entity.ExchangePointEntity;
import com.elvitec.android.health.utils.StringUtils;

import java.util.List;

public class ExchangePointAdapter extends BaseAdapter {
	private List<ExchangePointEntity> exchangePoints;
	private Context context;
	/**
	 * Held as the string given to the constructor and parsed again on every bind; nothing in the
	 * class changes it after construction.
	 */
	private String points;//用户积分
	
	public ExchangePointAdapter(Context context, List<ExchangePointEntity> exchangePoints, String points) {
		this.context = context;
		this.exchangePoints = exchangePoints;
		this.points = points;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangePointHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gird_view_exchange_point, null);
			holder = new ExchangePointHolder();
			holder.exchangeButton = (Button) convertView.findViewById(R.id.item_exchange);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.num = (TextView) convertView.findViewById(R.id.item_num);
			convertView.setTag(holder);
		} else {
			holder = (ExchangePointHolder) convertView.getTag();
		}
		
		// Final so the click listener can read the gift's URL when tapped.
		final ExchangePointEntity point = exchangePoints.get(position);
		holder.name.setText(point.getGiftName());
		holder.num.setText(point.getGiftPoint());
		if (!StringUtils.isEmpty(point.getGiftPic())) {
			// The picture is center-cropped to fill the icon view.
			Glide.with(context).load(point.getGiftPic()).centerCrop().into(holder.icon);
		}
		try {
			// Both values must parse as int, otherwise the catch disables the button. Example:
			// a gift of "500" against "300" points is disabled, while "300" against "300" is
			// allowed.
			if (Integer.parseInt(point.getGiftPoint()) > Integer.parseInt(points)) {
				//用户积分不足
				holder.exchangeButton.setBackgroundResource(R.drawable.btn_gird_view_exchange_point_not_selector);
				holder.exchangeButton.setClickable(false);
			} else {
				holder.exchangeButton.setClickable(true);
				holder.exchangeButton.setBackgroundResource(R.drawable.btn_gird_view_exchange_point_selector);
				
				holder.exchangeButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The page opens in WebViewActivity, with the gift's URL and a fixed title
						// passed through a Bundle under "url" and "useSelfTitle".
						Intent webView = new Intent(context, WebViewActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("url", point.getGiftUrl());
						bundle2.putString("useSelfTitle", "积分兑换");
						webView.putExtras(bundle2);
						context.startActivity(webView);
					}
				});							
			}
		} catch (Exception e) {
			// Null values also end up here, since Integer.parseInt throws NumberFormatException on
			// null.
			Log.e("dev", "类型转换错误：" + e.getMessage());
			holder.exchangeButton.setBackgroundResource(R.drawable.btn_gird_view_exchange_point_not_selector);
			holder.exchangeButton.setClickable(false);
		}
		
		return convertView;
	}
	

	@Override
	public int getCount() {
		return exchangePoints.size();
	}

	@Override
	public Object getItem(int position) {
		return exchangePoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ExchangePointHolder {
		ImageView icon;
		TextView name;
		TextView num;
		Button exchangeButton;
	}
}
