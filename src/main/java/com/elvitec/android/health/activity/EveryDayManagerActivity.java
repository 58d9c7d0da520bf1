/*
 * Lets the user tick eleven checkboxes and stores the choice in SharedPreferences "EveryDay" under
 * key "item" as one string with one character per box, '0' for checked and '1' for cleared.
 * initData reads that string into the boxes by fixed index, and the overridden finish rebuilds it
 * from the boxes in the same order and saves it before closing, so the index-to-box order in both
 * methods must stay the same. showReminderDialog shows a confirm dialog whose buttons set or clear
 * one of the first eight boxes.
 */
package com.elvitec.android.health.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

public class EveryDayManagerActivity extends BaseActivity {
    private CheckBox bloodSugarBox;//血糖
    private CheckBox sleepBox;//睡眠
    private CheckBox bloodLipidBox;//血脂
    private CheckBox cruorinBox;//血红蛋白
    private CheckBox oxygenBox;//血氧
    private CheckBox uricAcidBox; //血尿酸
    private CheckBox waistlineBox; //腰线
    private CheckBox temperatureBox; //体温
    private CheckBox heartRateBox; //心律
    private CheckBox ecgBox; //心电
    private CheckBox pillowBox; //枕头

    /**
     * Set only in initData; finish saves through it, so initData must have run before finish is
     * called.
     */
    private SharedPreferences sp;
    /**
     * Holds the string as read and padded in initData; finish builds a local string of the same
     * name instead of updating this field.
     */
    private String item;

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("管理");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        bloodSugarBox = (CheckBox) findViewById(R.id.cb_blood_sugar);
        sleepBox = (CheckBox) findViewById(R.id.cb_sleep);
        bloodLipidBox = (CheckBox) findViewById(R.id.cb_blood_lipid);
        cruorinBox = (CheckBox) findViewById(R.id.cb_cruorin);
        oxygenBox = (CheckBox) findViewById(R.id.cb_oxygen);
        uricAcidBox = (CheckBox) findViewById(R.id.cb_uric_acid);
        waistlineBox = (CheckBox) findViewById(R.id.cb_waistline);
        temperatureBox = (CheckBox) findViewById(R.id.cb_temperature);
        heartRateBox = (CheckBox) findViewById(R.id.cb_heart_rate);
        ecgBox = (CheckBox) findViewById(R.id.cb_ecg);
        pillowBox = (CheckBox) findViewById(R.id.cb_pillow);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // MODE_PRIVATE keeps the "EveryDay" preferences file private to this app.
        sp = getSharedPreferences("EveryDay", MODE_PRIVATE);
        // With nothing saved, the default has 8 characters, fewer than the 11 boxes, which is why
        // the padding below is needed.
        item = sp.getString("item", "00000000");
        // Padding makes the reads up to index 10 land on characters. The default "00000000"
        // becomes "000000000000" (12 characters), and an 11-character saved string is kept as it
        // is. Padding with '0' means a box missing from a shorter stored string starts checked.
        if(item.length() < 11){
            item = item + "0000";
        }
        Log.e("wkk",item);
        // Character i drives the box at index i, in the same order finish writes them; e.g.
        // "01000000000" clears only sleepBox and checks the other ten. The string needs 11
        // characters after padding, so a stored value shorter than 7 characters would make
        // charAt(10) throw StringIndexOutOfBoundsException.
        if ('0' == item.charAt(0)) {
            bloodSugarBox.setChecked(true);
        } else {
            bloodSugarBox.setChecked(false);
        }
        if ('0' == item.charAt(1)) {
            sleepBox.setChecked(true);
        } else {
            sleepBox.setChecked(false);
        }
        if ('0' == item.charAt(2)) {
            bloodLipidBox.setChecked(true);
        } else {
            bloodLipidBox.setChecked(false);
        }
        if ('0' == item.charAt(3)) {
            cruorinBox.setChecked(true);
        } else {
            cruorinBox.setChecked(false);
        }
        if ('0' == item.charAt(4)) {
            oxygenBox.setChecked(true);
        } else {
            oxygenBox.setChecked(false);
        }
        if ('0' == item.charAt(5)) {
            uricAcidBox.setChecked(true);
        } else {
            uricAcidBox.setChecked(false);
        }
        if ('0' == item.charAt(6)) {
            waistlineBox.setChecked(true);
        } else {
            waistlineBox.setChecked(false);
        }
        if ('0' == item.charAt(7)) {
            temperatureBox.setChecked(true);
        } else {
            temperatureBox.setChecked(false);
        }
        if ('0' == item.charAt(8)) {
            heartRateBox.setChecked(true);
        } else {
            heartRateBox.setChecked(false);
        }
        if ('0' == item.charAt(9)) {
            ecgBox.setChecked(true);
        } else {
            ecgBox.setChecked(false);
        }
        // Index 10 is the last one read; any later character, such as the 12th in the padded
        // default, is ignored.
        if ('0' == item.charAt(10)) {
            pillowBox.setChecked(true);
        } else {
            pillowBox.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_everyday_mamnager;
    }

    @Override
    public void finish() {
        // Built from scratch from the current box states, so the saved string always has exactly
        // 11 characters whatever length was loaded; this local shadows the field.
        String item = "";
        //血糖
        if (bloodSugarBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //睡眠
        if (sleepBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //血脂
        if (bloodLipidBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //血红蛋白
        if (cruorinBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //血氧
        if (oxygenBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //血尿酸
        if (uricAcidBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //腰线
        if (waistlineBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //体温
        if (temperatureBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //心率
        if (heartRateBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //心电
        if (ecgBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        //枕头
        if (pillowBox.isChecked()) {
            item += "" + "0";
        } else {
            item += "" + "1";
        }
        // commit() writes synchronously, so the choice is stored before super.finish() closes the
        // activity; its boolean result is not checked. Because finish is overridden, the action
        // bar back action also saves through here.
        sp.edit().putString("item", item).commit();
        super.finish();
    }

    /**
     * position uses the same index order as the saved string, but only 0 to 7 are handled; for 8,
     * 9, 10 or any other value both buttons just dismiss the dialog.
     */
    private void showReminderDialog(final String itemName, final int position) {//position为item位置
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage(itemName + "将不再每一天中显示");
        dialog.setCancelText("再看看");
        dialog.setConfirmText("确定");
        // Confirm checks the box at position and closes the dialog; nothing is saved until finish
        // runs.
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                if(position == 0){
                    bloodSugarBox.setChecked(true);
                }
                if(position == 1){
                    sleepBox.setChecked(true);
                }
                if(position == 2){
                    bloodLipidBox.setChecked(true);
                }
                if(position == 3){
                    cruorinBox.setChecked(true);
                }
                if(position == 4){
                    oxygenBox.setChecked(true);
                }
                if(position == 5){
                    uricAcidBox.setChecked(true);
                }
                if(position == 6){
                    waistlineBox.setChecked(true);
                }
                if(position == 7){
                    temperatureBox.setChecked(true);
                }
                dialog.dismiss();
            }
        });
        //点击取消时
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                if(position == 0){
                    bloodSugarBox.setChecked(false);
                }
                if(position == 1){
                    sleepBox.setChecked(false);
                }
                if(position == 2){
                    bloodLipidBox.setChecked(false);
                }
                if(position == 3){
                    cruorinBox.setChecked(false);
                }
                if(position == 4){
                    oxygenBox.setChecked(false);
                }
                if(position == 5){
                    uricAcidBox.setChecked(false);
                }
                if(position == 6){
                    waistlineBox.setChecked(false);
                }
                if(position == 7){
                    temperatureBox.setChecked(false);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
