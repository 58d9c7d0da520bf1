/*
 * Binds one glycated hemoglobin record to each child row of a grouped history list built on
 * HistoryExpandableAdapter. bindChildView shows the record's time, its HbA1c value followed by a
 * percent sign, the description and the source. It also points the row's delete button at the
 * inherited listener.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.GlycosylatedHemoglobinEntity;

/**糖化血红蛋白 历史记录适配器
 */
public class GlycosylatedHbHistoryAdapter extends HistoryExpandableAdapter<GlycosylatedHemoglobinEntity>
{

    public GlycosylatedHbHistoryAdapter(Context context, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public GlycosylatedHbHistoryAdapter(Context context, final String todayTitle, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, todayTitle, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    public GlycosylatedHbHistoryAdapter(Context context, int todayTitleRes, int leftGroupDrawable, int bottomDividerColor, int dividerDrawable, int bottomDrawable)
    {
        super(context, todayTitleRes, leftGroupDrawable, bottomDividerColor, dividerDrawable, bottomDrawable);
    }

    @Override
    public View bindChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ChildViewHolder viewHolder)
    {
        TextView time = viewHolder.findView(R.id.tv_time);
        final GlycosylatedHemoglobinEntity entity = getChild(groupPosition, childPosition);
        // Characters 11 to 18 of recordDate are kept; a recordDate shorter than 19 characters
        // throws StringIndexOutOfBoundsException.
        time.setText(entity.getRecordDate().substring(11, 19));//截取时间部分
        ((TextView) viewHolder.findView(R.id.tv_value)).setText(entity.getHbA1c() + " %");
        ((TextView) viewHolder.findView(R.id.tv_conclusion)).setText(entity.getDescription());
        ((TextView) viewHolder.findView(R.id.tv_from)).setText(entity.getSourceName());
        ((ImageButton) viewHolder.findView(R.id.btn_delete)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Positions and entity come from this bind, because the listener is replaced each
                // time the row is bound.
                listener.confirmDelete(groupPosition, childPosition, isLastChild, entity);
            }
        });
        // Returns the same convertView whose child views were just filled.
        return convertView;
    }

    @Override
    public int getChildLayoutId()
    {
        // This layout must contain tv_time, tv_value, tv_conclusion, tv_from and btn_delete for
        // bindChildView.
        return R.layout.listitem_gh_history;
    }
}
