/*
 * Lists service organisations as single-line, centred TextViews built in code, one per getView
 * call. The row whose id matches selectedId is coloured differently. setSelectedId stores the id
 * and redraws the list.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.ServiceOrgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本单位Adapter
 * 
 */
public class ServiceOrgAdapter extends BaseAdapter {
    protected Context context;
    private List<ServiceOrgEntity> orgs = new ArrayList<>();
    private String selectedId = "";

    /**
     * @param orgs
     *            每条没有分隔的数据
     */
    public ServiceOrgAdapter(Context context, List<ServiceOrgEntity> orgs) {
        // Keeps the caller's list, not a copy.
        this.orgs = orgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public ServiceOrgEntity getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call, and convertView is not reused.
        TextView t=  new TextView(context);
        t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        t.setSingleLine(true);
        // Long names are cut in the middle with an ellipsis.
        t.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
        // setPadding takes pixels, so this is 20 px on each side.
        t.setPadding(20,20,20,20);
        ServiceOrgEntity org = getItem(position);
        t.setText(org.getOrgName());
        // An empty selectedId, which is the initial value, gives every row the normal colour. Only
        // a non-empty id equal to the org's id gets color_333333.
        if (!TextUtils.isEmpty(selectedId)){
            if (TextUtils.equals(org.getId(),selectedId)) {
                t.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
            }else{
                t.setTextColor(ContextCompat.getColor(context,R.color.ky_color_home_item_stroke_nor));
            }
        }else{
            t.setTextColor(ContextCompat.getColor(context,R.color.ky_color_home_item_stroke_nor));
        }
        return t;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

}
