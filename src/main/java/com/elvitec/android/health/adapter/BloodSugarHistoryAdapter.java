/*
 * Binds one blood sugar record to each child row of a grouped history list built on
 * HistoryExpandableAdapter. The base class supplies getChild, the ChildViewHolder lookups and the
 * delete listener. getChildLayoutId names the row layout. bindChildView fills the time, the
 * reading, a reading-type label, the description and the source, then wires the delete button.
 * setTimeLabel builds the label for the after-meal and before-meal readings from a meal-time code
 * and a fixed text.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BloodSugarDataEntity;

public class BloodSugarHistoryAdapter extends HistoryExpandableAdapter<BloodSugarDataEntity>{

    /**
     * The three constructors only forward to the matching superclass constructor; they differ in
     * the today-title argument, which is absent, a String or an int resource.
     */
    public BloodSugarHistoryAdapter(Context context, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable) {
        super(context, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public BloodSugarHistoryAdapter(Context context, String todayTitle, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable) {
        super(context, todayTitle, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public BloodSugarHistoryAdapter(Context context, int todayTitleRes, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable) {
        super(context, todayTitleRes, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    @Override
    public int getChildLayoutId() {
        // bindChildView looks up tv_time, tv_value, tv_state, tv_conclusion, tv_from and
        // btn_delete, so this layout has to contain those ids.
        return R.layout.listitem_sugar_history;
    }

    @Override
    public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ChildViewHolder viewHolder) {
        TextView time = viewHolder.findView(R.id.tv_time);
        final BloodSugarDataEntity entity = getChild(groupPosition, childPosition);
        // Characters 11 to 18 are kept, which is the HH:mm:ss part when recordDate has a date, a
        // space and then the time; a recordDate shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        time.setText(entity.getRecordDate().substring(11,19));//截取时间部分


        TextView value = viewHolder.findView(R.id.tv_value);
        TextView state = viewHolder.findView(R.id.tv_state);
        // The first non-empty field wins, in this order: after meal, fasting, before meal, random,
        // before sleep. If all are empty, value and state are cleared.
        if (!TextUtils.isEmpty(entity.getBloodSugar())) {
            value.setText(entity.getBloodSugar());
            setTimeLabel("餐后2小时",state,entity.getAfterType());
        } else if (!TextUtils.isEmpty(entity.getEmptyBloodSugar())) {
            value.setText(entity.getEmptyBloodSugar());
            state.setText("空腹");
        } else if (!TextUtils.isEmpty(entity.getBloodSugarBeforeMeals())) {
            value.setText(entity.getBloodSugarBeforeMeals());
            setTimeLabel("餐前",state,entity.getBeforeType());
        } else if (!TextUtils.isEmpty(entity.getBloodSugarRandom())) {
            value.setText(entity.getBloodSugarRandom());
            state.setText("随机");
        } else if (!TextUtils.isEmpty(entity.getBloodSugarBeforeSleep())) {
            value.setText(entity.getBloodSugarBeforeSleep());
            state.setText("睡前");
        } else {
            value.setText("");
            state.setText("");
        }
        ((TextView) viewHolder.findView(R.id.tv_conclusion)).setText(entity.getDescription());
        ((TextView) viewHolder.findView(R.id.tv_from)).setText(entity.getSourceName());
        ((ImageButton) viewHolder.findView(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row reports the positions
                // and entity from its latest bind, not from an earlier one.
                listener.confirmDelete(groupPosition, childPosition,isLastChild,entity);
            }
        });

        // The holder's views live inside convertView, so returning it unchanged returns the filled
        // row.
        return convertView;
    }

    /**
     * 设置时间段标识
     * @param desc 描述
     * @param state view
     * @param type 类型
     */
    private void setTimeLabel(String desc,TextView state,String type){
        String typeMsg = "";
        // An empty type or "0" adds no prefix, so the label is just desc, e.g. "餐前".
        if (!TextUtils.isEmpty(type) && !TextUtils.equals(type,"0")) {
            switch (type) {
                case "10":
                    typeMsg = "早";
                    break;
                case "20":
                    typeMsg = "午";
                    break;
                case "30":
                    typeMsg = "晚";
                    break;
                // Unknown codes are shown as they are: type "40" with desc "餐前" gives "40餐前".
                default:
                    typeMsg = type;
                    break;
            }
        }

        // For example, type "10" with desc "餐后2小时" gives "早餐后2小时".
        state.setText(typeMsg + desc);
    }

}
