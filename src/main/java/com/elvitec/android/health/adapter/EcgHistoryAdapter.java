/*
 * Lists ECG history records as child rows of an expandable list, filling each row with the
 * record's time, heart rate and source and wiring two buttons. Tapping the conclusion text
 * downloads the record's file into the ECG directory and, once it arrives, opens the ECG activity
 * with the record's result string. The delete button hands the row back to the listener inherited
 * from the parent adapter. The three constructors differ only in the parent constructor they call;
 * each also keeps the context for the download callbacks.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.ecg.ecgdemo.EcgActivity;
import com.elvitec.android.health.ecg.recvdata.EcgPathConfig;
import com.elvitec.android.health.entity.EcgEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 心电历史数据适配器
 */
public class EcgHistoryAdapter extends HistoryExpandableAdapter<EcgEntity> {
    /**
     * Set by every constructor. The download callbacks use it to start the
     * activity and show the toast.
     */
    private Context context3;

    public EcgHistoryAdapter(Context context, int group_layout,
                             int child_layout, int group_left_drawable,
                             int group_content_color) {
        super(context, group_layout, child_layout,
                group_left_drawable, group_content_color);
        this.context3 = context;
    }

    public EcgHistoryAdapter(Context context, String groupData, int group_layout,
                             int child_layout, int group_left_drawable,
                             int group_content_color) {
        super(context, groupData, group_layout, child_layout, group_left_drawable,
                group_content_color);
        this.context3 = context;
    }

    public EcgHistoryAdapter(Context context, int group_layout,
                             int child_layout, int group_left_drawable,
                             int group_content_color, int group_right_drawable) {

        super(context, group_layout, child_layout,
                group_left_drawable, group_content_color, group_right_drawable);
        this.context3 = context;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.listitem_ecg_history;
    }

    private void downloadEcgFile(String url, final String result) {
        // The file is saved under the fixed name "2.ECG" in EcgPathConfig.ecgFileDir, and the
        // activity receives only the result extra, not the downloaded File.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(EcgPathConfig.ecgFileDir,
                "2.ECG") {

            @Override
            public void onResponse(File response, int id) {
                DialogUtil.dismissProgressDialog();
                Intent intent = new Intent(context3, EcgActivity.class);
                //获取 历史数据的result
                Logger.e("---result:" + result);
                intent.putExtra("result", result);
                context3.startActivity(intent);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // 请检查网络
                ToastUtil.showToast(context3.getApplicationContext(), "心电图下载失败");
            }
        });
    }

    @Override
    public View bindChildView(final int groupPosition, final int childPosition,
                              final boolean isLastChild, View convertView,
                              HistoryExpandableAdapter<EcgEntity>.ChildViewHolder holder) {
        // The record is held in a final local so the click listeners below can read its fileUrl
        // and result when tapped.
        final EcgEntity item = getChild(groupPosition, childPosition);
        TextView time = (TextView) holder.findView(R.id.tv_time);
        TextView conclusion = (TextView) holder.findView(R.id.tv_conclusion);
        TextView pluse = (TextView) holder.findView(R.id.tv_pluse_value);
        TextView from = (TextView) holder.findView(R.id.tv_from);

        try {
            String recordDate = item.recordDate;
            // Characters 11 to 18 are the time of day in a "yyyy-MM-dd HH:mm:ss" string, so such a
            // value shows as "HH:mm:ss". A shorter or null value throws, and the catch shows the
            // raw value instead.
            time.setText(recordDate.substring(11, 19));
        } catch (Exception e) {
            time.setText(item.recordDate);
            e.printStackTrace();

        }

        pluse.setText(item.heartRate);
        from.setText(item.sourceName);
        conclusion.setText("点击查看");
        // Listeners are set on every bind, replacing those from the row's earlier position, so a
        // recycled row acts on its current record.
        conclusion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取数据转换成图形
                downloadEcgFile(item.fileUrl, item.result);
            }
        });
        ImageButton deleteBtn = (ImageButton) holder.findView(R.id.ib_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The child is fetched again at click time, while the positions and last-child
                // flag are the ones captured when the row was bound.
                listener.confirmDelete(groupPosition, childPosition,
                        isLastChild, getChild(groupPosition, childPosition));
            }
        });

        return convertView;
    }

}
