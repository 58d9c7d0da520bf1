/*
 * Supplies list rows from a list of case records, showing department, number, in and out dates,
 * and an icon when the record's external flag is "1". The list passed to the constructor is kept
 * by reference, so addCases and clear change the caller's list as well. Neither of them calls
 * notifyDataSetChanged, so the owner has to refresh the list view after using them. getView reuses
 * rows by storing a CaseViewHolder in each view's tag.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.CaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历列表适配器
 */
public class CaseListAdapter extends BaseAdapter
{
    public LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this initial list, so a null constructor argument makes getCount
     * throw NullPointerException.
     */
    private List<CaseEntity> cases = new ArrayList<>();

    public CaseListAdapter(Context context, List<CaseEntity> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cases = list;
    }

    public void addCases(List<CaseEntity> cases)
    {
        // Appends to the same list object the constructor received; an unmodifiable list there
        // throws UnsupportedOperationException.
        this.cases.addAll(cases);
    }

    /**
     * 清空list
     */
    public void clear()
    {
        cases.clear();
    }

    @Override
    public CaseEntity getItem(int index)
    {
        return cases.get(index);
    }

    @Override
    public int getCount()
    {
        return cases.size();
    }

    @Override
    public long getItemId(int i)
    {
        // The id is only the position, so it does not follow a record after clear or addCases.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        CaseViewHolder caseViewHolder;
        if (view == null)
        {
            caseViewHolder = new CaseViewHolder();
            // The row is inflated with no parent, so layout_* attributes on the layout's root
            // element are not applied.
            view = inflater.inflate(R.layout.listitem_case, null);
            caseViewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_context);
            caseViewHolder.caseLayout = (LinearLayout) view.findViewById(R.id.ll_case);
            caseViewHolder.titleView = (TextView) view.findViewById(R.id.tv_case_title);
            caseViewHolder.numberView = (TextView) view.findViewById(R.id.ky_case_num);
            caseViewHolder.startTimeView = (TextView) view.findViewById(R.id.tv_case_time_start);
            caseViewHolder.endTimeView = (TextView) view.findViewById(R.id.tv_case_time_end);
            caseViewHolder.typeIcon = (ImageView) view.findViewById(R.id.ky_health_tijian_type);
            // Storing the holder as the tag lets recycled rows skip the findViewById calls.
            view.setTag(caseViewHolder);
        } else
        {
            // A recycled view always has a CaseViewHolder tag, because this adapter sets the tag
            // when it inflates a row.
            caseViewHolder = (CaseViewHolder) view.getTag();
        }

        // Each of the four text fields is set on every bind, so a recycled row keeps no text from
        // its previous record.
        CaseEntity caseEntity = cases.get(i);
        caseViewHolder.titleView.setText(caseEntity.getDepartment());
        caseViewHolder.numberView.setText(caseEntity.getNumber());
        caseViewHolder.startTimeView.setText(caseEntity.getInDate());
        caseViewHolder.endTimeView.setText(caseEntity.getOutDate());
        // A null getIsExternalData becomes "null" and takes default. Only "1" shows
        // the icon. default is written first but is taken only when no case matches.
        switch (String.valueOf(caseEntity.getIsExternalData()))
        {
            default:
                caseViewHolder.typeIcon.setVisibility(View.GONE);
                break;
            case "1":
                caseViewHolder.typeIcon.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class CaseViewHolder
    {
        public RelativeLayout rootLayout;
        public LinearLayout caseLayout;
        public TextView titleView;
        public TextView numberView;
        public TextView startTimeView;
        public TextView endTimeView;
        public ImageView typeIcon;
    }
}
