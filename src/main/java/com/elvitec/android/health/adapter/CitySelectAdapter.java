/*
 * Shows a list of city entries as one text row each, putting a tick drawable on the right of the
 * row whose position equals selectedPosition and clearing it from every other row. Each inflated
 * row keeps a CityItemHolder in its tag, so recycled rows skip the view lookup.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.PayCitySelectEntity;

import java.util.List;

/**
 * Description : 城市选择Adapter
 */
@SuppressWarnings("ALL")
public class CitySelectAdapter extends BaseAdapter {

    private Context context;
    private List<PayCitySelectEntity> cities;

    /**
     * Starts at 0, so the first city is ticked until another position is set.
     */
    private int selectedPosition = 0;

    public CitySelectAdapter(Context context, List<PayCitySelectEntity> items) {
        this.context = context;
        this.cities = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the position; the tick moves after the next notifyDataSetChanged or redraw
        // of the list.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return cities == null ? 0 : cities.size();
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
        CityItemHolder holder = null;
        if (convertView == null) {
            holder = new CityItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_right_listview_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.right_item_name);
            convertView.setTag(holder);
        } else {
            holder = (CityItemHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position).getText());
        if (position == selectedPosition) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_listitem_search_doctor_tick, 0);
        } else {
            // Clearing the drawable is needed because a recycled row may still carry the tick from
            // its previous position.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    private class CityItemHolder {
        TextView nameView;
    }

}
