/*
 * Binds health report entries to the child rows of a grouped history list built on
 * HistoryExpandableAdapter. Each row shows a title made of the report's start and end dates, with
 * dashes turned into dots, followed by a fixed report label. A marker is shown or hidden according
 * to the entry's isNew value.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.KyHealthEntity;

public class HealthReportAdapter extends HistoryExpandableAdapter<KyHealthEntity>
{

    public HealthReportAdapter(Context context, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public HealthReportAdapter(Context context, final String todayTitle, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, todayTitle, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public HealthReportAdapter(Context context, int todayTitleRes, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, todayTitleRes, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    @Override
    public int getChildLayoutId()
    {
        return R.layout.listitem_health_report;
    }

    @Override
    public View bindChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final HistoryExpandableAdapter<KyHealthEntity>.ChildViewHolder viewHolder)
    {
        // In the title below, formatDate is applied to the end date together with the three spaces
        // and the 健康报告 suffix; the dash between the two dates is added outside formatDate, so it
        // stays a dash.
        RelativeLayout bgLayout = viewHolder.findView(R.id.layout_item);
        ((TextView) viewHolder.findView(R.id.orderTitle)).setText(formatDate(getChild(groupPosition, childPosition).getStartDate()) +
                "-" + formatDate(getChild(groupPosition, childPosition).getEndDate() + "   " + "健康报告"));
        ImageView isNew = viewHolder.findView(R.id.iv_read);
        // "0" hides the marker and "1" shows it; any other value leaves the visibility from the
        // row's last bind, which may belong to another entry on a recycled row.
        if("0".equals(getChild(groupPosition, childPosition).getIsNew()))
        {
            isNew.setVisibility(View.GONE);
        }else if("1".equals(getChild(groupPosition, childPosition).getIsNew()))
        {
            isNew.setVisibility(View.VISIBLE);
        }
        // Returns the same convertView whose child views were just filled.
        return convertView;
    }


    public String formatDate(String d){
        // Replaces every dash, so "a-b-c" becomes "a.b.c"; a null argument throws
        // NullPointerException.
        return d.replace("-",".");
    }

}
