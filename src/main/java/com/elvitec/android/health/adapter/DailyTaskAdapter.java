/*
 * Fills a list view with one row per daily task, showing the task name, its reward points and an
 * icon for whether it is done. The adapter keeps the caller's task list and reads it on each call,
 * so changes to that list appear only after the list view redraws. Rows reuse recycled views
 * through a view holder stored as the view's tag.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.MyPointEntity;

import java.util.List;

public class DailyTaskAdapter extends BaseAdapter {

    private List<MyPointEntity.DailyTaskBean> tasks;
    private Context context;

    public DailyTaskAdapter(List<MyPointEntity.DailyTaskBean> tasks, Context context) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null task list counts as empty, so the list shows no rows instead of failing.
        if (tasks == null) return 0;
        else return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the task, so callers needing the task must read the
        // list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        DailyTaskHolder holder;
        // The views are looked up only when the layout is inflated. A recycled view brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_my_point, null);
            holder = new DailyTaskHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_is_done);
            holder.pointView = (TextView) convertView.findViewById(R.id.item_point);

            convertView.setTag(holder);
        } else {
            holder = (DailyTaskHolder) convertView.getTag();
        }

        // Every bound field is set on each call, so a recycled row never keeps text or an icon
        // from an earlier task.
        MyPointEntity.DailyTaskBean bean = tasks.get(i);
        holder.titleView.setText(bean.getTaskName());
        // The point value is wrapped in fixed reward wording; a point of 5 shows as "奖励5积分".
        holder.pointView.setText("奖励" + bean.getPoint() + "积分");

        // Only the exact string "0" picks the first icon. Any other value, including null, picks
        // the second.
        if ("0".equals(bean.getIsDone())) {//未完成
            holder.iconView.setBackgroundResource(R.drawable.personal_btn_collect_pressed);
        } else {//已完成
            holder.iconView.setBackgroundResource(R.drawable.personal_btn_collect_normal);
        }

        return convertView;
    }

    /**
     * Caches the three child views of one row so getView skips repeated lookups.
     */
    private class DailyTaskHolder {
        TextView titleView;
        ImageView iconView;
        TextView pointView;
    }
}
