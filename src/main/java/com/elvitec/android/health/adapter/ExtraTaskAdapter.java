/*
 * Lists extra point tasks, one row per task showing its name, its reward and an icon for whether
 * it is done. Rows keep an ExtraTaskHolder in their tag so recycled views reuse the lookups.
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

/**
 * 额外任务adapter
 */
public class ExtraTaskAdapter extends BaseAdapter {
    private List<MyPointEntity.ExtraTaskBean> tasks;
    private Context context;

    public ExtraTaskAdapter(List<MyPointEntity.ExtraTaskBean> tasks, Context context) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null task list counts as empty.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the task.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ExtraTaskHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_my_point, null);
            holder = new ExtraTaskHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.doneIcon = (ImageView) convertView.findViewById(R.id.item_is_done);
            holder.points = (TextView) convertView.findViewById(R.id.item_point);
            convertView.setTag(holder);
        } else {
            holder = (ExtraTaskHolder) convertView.getTag();
        }
        MyPointEntity.ExtraTaskBean task = tasks.get(i);
        holder.title.setText(task.getTaskName());
        // A task with point 10 is labelled "奖励10积分".
        holder.points.setText("奖励" + task.getPoint() + "积分");
        // Only the exact string "0" counts as not done; any other value, null included, gets the
        // second drawable. Calling equals on the literal keeps a null isDone from throwing, and
        // both branches set the background so a recycled row never keeps an old state.
        if ("0".equals(task.getIsDone())) {
            // 未完成
            holder.doneIcon.setBackgroundResource(R.drawable.personal_btn_collect_pressed);
        } else {
            // 已完成
            holder.doneIcon.setBackgroundResource(R.drawable.personal_btn_collect_normal);
        }
        return convertView;
    }

    private class ExtraTaskHolder {
        TextView title;
        ImageView doneIcon;
        TextView points;
    }
}
