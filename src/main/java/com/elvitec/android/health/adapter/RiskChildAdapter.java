/*
 * Lists health risk names, one row each, hiding the separator view on the first row and showing it
 * on every later row. Row views are kept in a static nested holder, reached through static getters
 * and setters and stored in each row's tag so recycled rows reuse them.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.HealthRiskList;

import java.util.ArrayList;
import java.util.List;

public class RiskChildAdapter extends BaseAdapter {

    private List<HealthRiskList> risks = new ArrayList<>();

    private Context context = null;

    public RiskChildAdapter(Context context, List<HealthRiskList> items) {
        // The field's empty default is replaced, so a null list makes getCount throw.
        this.risks = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return risks.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the risk entry.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RiskChildHolder holder = null;
        if (convertView == null) {
            holder = new RiskChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.risk_item_child_item, null);
            // The three views are found once per inflated row and stored through the static
            // setters.
            RiskChildHolder.setComment(holder, (TextView) convertView.findViewById(R.id.ky_health_comment));
            RiskChildHolder.setNewsIcon(holder, (ImageView) convertView.findViewById(R.id.ky_health_news_details));
            RiskChildHolder.setChildItem(holder, convertView.findViewById(R.id.view_risk_child_item));
            convertView.setTag(holder);
        } else {
            holder = (RiskChildHolder) convertView.getTag();
        }
        RiskChildHolder.getComment(holder).setText(risks.get(position).getName());
        // Only row 0 hides the separator; the else branch must show it again because a recycled
        // view may come from row 0.
        if (position == 0)
            RiskChildHolder.getChildItem(holder).setVisibility(View.GONE);
        else
            RiskChildHolder.getChildItem(holder).setVisibility(View.VISIBLE);
        return convertView;
    }

    static class RiskChildHolder {

        private TextView comment;
        private ImageView newsIcon;
        private View childItem;//分组线

        /**
         * These accessors are static and take the holder as a parameter; only the comment and
         * separator views have getters.
         */
        static View getChildItem(RiskChildHolder holder) {
            return holder.childItem;
        }

        static TextView getComment(RiskChildHolder holder) {
            return holder.comment;
        }

        static void setNewsIcon(RiskChildHolder holder, ImageView mNewsIcon) {
            holder.newsIcon = mNewsIcon;
        }

        static void setComment(RiskChildHolder holder, TextView mComment) {
            holder.comment = mComment;
        }

        static void setChildItem(RiskChildHolder holder, View childItem) {
            holder.childItem = childItem;
        }
    }

}
