/*
 * Backs a department list in which exactly one row is drawn as selected. The constructor prepends
 * a catch-all entry to the given list, so index 0 is that entry and real departments start at 1.
 * selectedPosition starts at 0 and picks the row drawn with a white background and a tick icon.
 * Every other row gets the unselected colour and no icon.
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

public class DepartmentAdapter extends BaseAdapter {

    private Context context;

    private List<DoctorTitleDeparmentEntity> departments;

    private int selectedPosition=0;

    public DepartmentAdapter(Context context, List<DoctorTitleDeparmentEntity> data) {
        this.context = context;
        // Inserts into the caller's own list, so the caller sees the extra first item too. The
        // list must not be null here, even though getCount tolerates null.
        data.add(0, new DoctorTitleDeparmentEntity("全部科室", "-1", "", false));
        this.departments = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; the highlight moves once the caller triggers notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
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
        DepartmentViewHolder viewHolder;
        // Fresh rows are inflated and their text view cached in a holder; recycled rows get the
        // holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_left_listview_item, null);
            viewHolder = new DepartmentViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.left_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DepartmentViewHolder) convertView.getTag();
        }
        // Both branches set the background and the icon, because a recycled row may still carry
        // the other state.
        if (position == selectedPosition) {//选中要添加的高亮
            convertView.setBackgroundResource(R.color.default_white);
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_listitem_search_doctor_tick, 0);
        } else {
            convertView.setBackgroundResource(R.color.ky_color_search_doctor_region_unselected);
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.nameView.setText(departments.get(position).getText());
        return convertView;
    }

    private class DepartmentViewHolder {
        TextView nameView;
    }
}
