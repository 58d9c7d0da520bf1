/*
 * Adapter for a popup list of doctor titles with one highlighted row. The constructor inserts an
 * "不限" entry at index 0 of the list it is given, so position 0 is that entry and the initial
 * selection points at it. getView colours the row whose position equals selectedPosition
 * differently from all the others.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.DoctorTitleDeparmentEntity;

import java.util.List;

/**
 * 医生title的显示
 */

public class DoctorTitleAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorTitleDeparmentEntity> items;
    private int selectedPosition = 0;
    /**
     * Inserts into the caller's list, not a copy, so the caller sees the extra first entry, and
     * giving the same list to a second adapter would add it twice; a null list throws
     * NullPointerException here.
     */
    public DoctorTitleAdapter(Context context, List<DoctorTitleDeparmentEntity> items) {
        this.context = context;
        items.add(0, new DoctorTitleDeparmentEntity("不限", "", "", false));
        this.items = items;
    }

    @Override
    public DoctorTitleDeparmentEntity getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index and does not call notifyDataSetChanged, so the caller must refresh the
     * list for the new highlight to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.popup_title_listview_item, null);
            holder.titleView = (TextView) (convertView.findViewById(R.id.tv_popup_doctor_listitem_title));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set background and text colour, so a recycled row drops the highlight it
        // had while showing another position.
        if (selectedPosition == position) {
            holder.titleView.setBackgroundResource(R.color.login_btn_color_pressed);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.actionbar_background_start));
        } else {
            holder.titleView.setBackgroundResource(R.color.actionbar_background_start);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.ky_color_search_doctor_region_normal));
        }
        holder.titleView.setText(items.get(position).getText());
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
    }


}
