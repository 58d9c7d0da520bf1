/*
 * Lists province choices for a region picker, one text row per entry, painting the row at
 * selectedPosition white and every other row with the unselected region colour.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.PayProvinceSelectEntity;

import java.util.List;

/**
 * 地区选择省份适配器
 * 
 */
public class ProvinceAdapter extends BaseAdapter {
	
	private Context context;
	private List<PayProvinceSelectEntity> provinces;
	/**
	 * Starts at 0, so the first province shows as selected until the caller picks another.
	 */
	private int selectedPosition= 0;
	public ProvinceAdapter(Context context, List<PayProvinceSelectEntity> provinces) {
		this.context = context;
		this.provinces = provinces;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return provinces == null ? 0 : provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popup_left_listview_item,null);
			holder = new ProvinceViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.left_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		// Both branches set a background because recycled rows keep the colour of the position
		// they last showed.
		if(position==selectedPosition){
			convertView.setBackgroundResource(R.color.default_white);
		}else{
			convertView.setBackgroundResource(R.color.ky_color_search_doctor_region_unselected);
		}
		holder.nameView.setText(provinces.get(position).getText());
		return convertView;
	}
	
	private class ProvinceViewHolder {
		TextView nameView;
	}

}
