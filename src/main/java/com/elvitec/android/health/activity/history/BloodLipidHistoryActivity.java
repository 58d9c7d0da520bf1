/*
 * Blood-lipid history screen. It plugs the lipid endpoints, header layout and adapter into the
 * base history list and fills the header with the chosen record's TC, TG, LDL and HDL values. It
 * also shows a normal or abnormal verdict taken from the record's type code. The header date
 * starts as today's date until a record is bound.
 */
package com.elvitec.android.health.activity.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BloodLipidHistoryAdapter;
import com.elvitec.android.health.adapter.HistoryExpandableAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.BloodLipidHistoryEntity;
import com.elvitec.android.health.utils.DateUtils;

import java.util.List;

/**
 * 血脂纪录界面
 */
public class BloodLipidHistoryActivity extends BaseHistoryRecordsActivity<BloodLipidHistoryEntity> {
    private TextView dateView;
    private TextView tcView;
    private TextView tgView;
    private TextView ldlView;
    private TextView hdlView;
    private TextView conclusionView;

    @Override
    protected void initSubViews() {
        dateView = (TextView) findViewById(R.id.date);
        tcView = (TextView) findViewById(R.id.tv_tc);
        tgView = (TextView) findViewById(R.id.tv_tg);
        ldlView = (TextView) findViewById(R.id.tv_ldl);
        hdlView = (TextView) findViewById(R.id.tv_hdl);
        conclusionView = (TextView) findViewById(R.id.tv_conclusion_state);

        // Today's date in dotted form, shown until bindItem replaces it with a record's date.
        dateView.setText(DateUtils.toDotDate(DateUtils.getCurrentDate()));
    }

    @Override
    protected BaseEntity<List<BaseHistoryEntity<BloodLipidHistoryEntity>>> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the full nested generic type, so Gson builds
        // typed lipid entities instead of plain maps.
        return new Gson().fromJson(response, new TypeToken<BaseEntity<List<BaseHistoryEntity<BloodLipidHistoryEntity>>>>() {
        }.getType());
    }

    @Override
    protected HistoryExpandableAdapter createAdapter() {
        return new BloodLipidHistoryAdapter(this, "血脂记录", R.drawable.blood_lipid_history_group_left_icon_selector,
                R.color.blood_lipid_text_tilte_selector, R.drawable.blood_lipid_history_middle_seletor,
                R.drawable.blood_lipid_history_group_up_selector);
    }

    @Override
    protected void initTitle() {
        actionBar.setTitle("血脂历史记录");
    }

    public String formatDate(String dateTime) {
        // Turns hyphens into dots, so a YYYY-MM-DD prefix is shown as YYYY.MM.DD.
        return dateTime.replace("-", ".");
    }

    @Override
    public String getDeleteUrl(BloodLipidHistoryEntity item) {
        return "/bloodLipid/history/delete/" + item.getId();
    }

    @Override
    public void bindItem(BloodLipidHistoryEntity entity) {
        // A null record leaves the header as it was, unlike the other history screens, which reset
        // it.
        if (entity == null) {
            return;
        }

        //日期
        dateView.setText(formatDate(entity.getRecordDate().substring(0, 10)));
        //tc
        tcView.setText(entity.getTc());
        //tg
        tgView.setText(entity.getTg());
        //ldl
        ldlView.setText(entity.getLdl());
        //hdl
        hdlView.setText(entity.getHdl());
        // Type "0" means normal; any other value, null included, shows abnormal.
        if ("0".equals(entity.getType())) {
            conclusionView.setText("正常");
        } else {
            conclusionView.setText("异常");
        }
    }

    @Override
    protected String getListUrl() {
        return "/bloodLipid/history";
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.blood_lipid_head_item;
    }
}
