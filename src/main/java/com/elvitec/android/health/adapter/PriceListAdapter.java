/*
 * Lists a doctor's service packages as single-choice rows, each showing a price followed by a
 * period unit. The checked state comes from each entity rather than from the list view. A row
 * click passes the row view to the ServeClickListener, with the row's position stored in the
 * view's tag. updateData swaps in a new list and redraws.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvitec.android.health.entity.PriceListItemEntity;

import java.util.List;

/**
 * 医生服务套餐列表: 每行显示价格和周期, 点击时把行号放在 tag 中交给 ServeClickListener
 */
public class PriceListAdapter extends BaseAdapter {

    // 服务周期单位中文描述, 下标同 PriceListItemEntity.getPeriod()
    private static final String[] PERIOD_UNITS = {"", "年", "月", "季度"};

    /**
     * The list is held by reference and swapped by updateData; a null list shows no rows.
     */
    private Context context;
    private ServeClickListener listener;
    private List<PriceListItemEntity> priceList;

    public interface ServeClickListener {
        void payServeOnClick(View v);
    }

    public PriceListAdapter(Context context, ServeClickListener listener, List<PriceListItemEntity> priceList) {
        this.context = context;
        this.listener = listener;
        this.priceList = priceList;
    }

    public void updateData(List<PriceListItemEntity> priceList) {
        this.priceList = priceList;
        // Redraws right after the swap, so the rows and count match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return priceList == null ? 0 : priceList.size();
    }

    @Override
    public Object getItem(int position) {
        return priceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform single-choice row's root view is a CheckedTextView, which is why
            // convertView can be cast to it below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        PriceListItemEntity item = priceList.get(position);
        CheckedTextView textView = (CheckedTextView) convertView;
        // For example, price 300 with period 2 shows "300元/月". A period outside 0–3 throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(item.getPrice() + "元/" + PERIOD_UNITS[item.getPeriod()]);
        // The check mark follows the entity's flag, so the listener marks a choice by changing
        // entities and calling updateData.
        textView.setChecked(item.isChecked());
        // The position is stored in the tag so that payServeOnClick can read it back with getTag.
        textView.setTag(position);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.payServeOnClick(v);
            }
        });
        return convertView;
    }
}
