/*
 * Binds heart-rate history records into the child rows of the expandable list provided by
 * HistoryExpandableAdapter, typed to HeartRateEntity. The three constructors forward their
 * arguments to the matching superclass constructors. getChildLayoutId names the row layout, and
 * bindChildView fills that layout's time, heart rate, description and source views from the child
 * entity at the given group and child position.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.HeartRateEntity;

/**
 * 心率历史记录
 */
public class HeartRateHistoryAdapter extends HistoryExpandableAdapter<HeartRateEntity> {

    /**
     * Set only by the constructor that takes a String title; the other two constructors leave it
     * null.
     */
    private Context context2;

    public HeartRateHistoryAdapter(Context context, int titleRes, int groupIconRes,
                                   int groupTextColorRes, int leftDrawableRes, int rightDrawableRes) {
        super(context, titleRes, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
    }

    public HeartRateHistoryAdapter(Context context, String title, int groupIconRes, int groupTextColorRes,
                                   int leftDrawableRes, int rightDrawableRes) {
        super(context, title, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
        this.context2 = context;
    }

    public HeartRateHistoryAdapter(Context context, int groupIconRes, int groupTextColorRes,
                                   int leftDrawableRes, int rightDrawableRes) {
        super(context, groupIconRes, groupTextColorRes, leftDrawableRes, rightDrawableRes);
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.listitem_heart_rate_history;
    }

    /**
     * Looks up the four text views through the holder it is given and returns the convertView
     * passed in unchanged, so this method never inflates or replaces the row view itself.
     */
    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ChildViewHolder holder) {
        TextView timeView = (TextView) holder.findView(R.id.tv_time);
        TextView conslusionView = (TextView) holder.findView(R.id.tv_conclusion);
        TextView pulseValueView = (TextView) holder.findView(R.id.tv_pluse_value);
        TextView fromView = (TextView) holder.findView(R.id.tv_from);
        Log.e("TAG","groupPosition: " +groupPosition + "  childPosition: " +childPosition);
        // The entity is fetched by both group and child position, and each of its four values is
        // written on every bind, so a reused row shows only this record's data.
        HeartRateEntity entity = getChild(groupPosition, childPosition);
        timeView.setText(entity.getTime());
        pulseValueView.setText(entity.getHeartRate());
        conslusionView.setText(entity.getDescription());
        fromView.setText(entity.getSourceName());
        return convertView;
    }

}
