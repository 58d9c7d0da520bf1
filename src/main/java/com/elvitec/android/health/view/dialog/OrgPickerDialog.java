/*
 * A dialog built in code, with a hidden title TextView above a ListView in a white vertical
 * layout, using the alert_dialog style. The public constructors pass either a ServiceOrgAdapter or
 * a string array, shown with the platform's simple_list_item_1 row, into the private one. The
 * title setters return this for chaining, and setItemClickCallback forwards list clicks unchanged.
 */
package com.elvitec.android.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ServiceOrgAdapter;

import app.listener.ItemClickCallback;

/**
 * 列表选择对话框(服务机构、设备等): 可选的标题与一组选项, 点击一项交给 ItemClickCallback
 */
public class OrgPickerDialog extends Dialog {

    private final TextView titleView;
    private final ListView listView;

    public OrgPickerDialog(Context context, ServiceOrgAdapter adapter) {
        // Without the cast, this call would resolve to this same constructor instead of the
        // private ListAdapter one.
        this(context, (ListAdapter) adapter);
    }

    public OrgPickerDialog(Context context, String[] items) {
        this(context, new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
    }

    private OrgPickerDialog(Context context, ListAdapter adapter) {
        super(context, R.style.alert_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // 24 raw pixels above and below, not scaled by density.
        titleView.setPadding(0, 24, 0, 24);
        // The title stays hidden until setTitleText shows it; the color setters alone do not show
        // it.
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        layout.addView(listView);
        setContentView(layout);
    }

    public OrgPickerDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public OrgPickerDialog setTitleBackgroundColor(int color) {
        titleView.setBackgroundColor(color);
        return this;
    }

    public OrgPickerDialog setTitleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * 能否通过返回键或点击外部关闭
     */
    public OrgPickerDialog setDismissible(boolean dismissible) {
        // The back key and outside touches are switched together.
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    public void setItemClickCallback(final ItemClickCallback callback) {
        // Each call replaces the previous listener. The dialog does not dismiss itself on click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(parent, view, position, id);
            }
        });
    }
}
