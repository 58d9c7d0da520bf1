package com.elvitec.android.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ServiceOrgAdapter;

import app.listener.ItemClickCallback;

/**
 * 服务机构选择对话框: 机构列表, 点击一项交给 ItemClickCallback
 */
public class OrgPickerDialog extends Dialog {

    private final ListView listView;

    public OrgPickerDialog(Context context, ServiceOrgAdapter adapter) {
        super(context, R.style.alert_dialog);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /**
     * 能否通过返回键或点击外部关闭
     */
    public OrgPickerDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    public void setItemClickCallback(final ItemClickCallback callback) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(parent, view, position, id);
            }
        });
    }
}
