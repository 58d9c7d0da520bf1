/*
 * Empty-state screen for the health consultant page. Its only action opens SearchDoctorActivity
 * for result with needBack set. When that returns a non-empty payStatus of "1", the next screen
 * depends on the cached PrefKeys.serviceOrgList. One organization goes straight to
 * MyHealthConsultantActivity with its id, several go to MyServiceOrgActivity, and none reopens
 * SearchDoctorActivity. Any non-empty status then closes this screen.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.widget.ActionBar;

/**
 * 我的健康顾问 空白界面
 *
 */
public class EmptyActivity extends BaseActivity {

    private Button goSeeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void initVariables() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle("我的健康顾问");
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initViews() {
        goSeeButton = (Button) findViewById(R.id.btn_empty_go_see);
    }

    @Override
    protected void initListeners() {
        goSeeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_empty_go_see) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needBack", true);
            // Request code 1 is the code onActivityResult checks for. needBack travels in the
            // bundle to the search screen.
            openActivityForResult(SearchDoctorActivity.class, 1, bundle);
        }
    }

    // 获取返回的支付状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, a cancel, or an empty status skips this block and
        // keeps the screen open.
        if (data != null && requestCode == 1
                && RESULT_OK == resultCode && !TextUtils.isEmpty(data.getStringExtra("payStatus"))) {
            String payStatus = data.getStringExtra("payStatus");
            if ("1".equals(payStatus)) {
                // A null list and an empty list both lead to the search screen. For example, a
                // list of size 1 opens that organization's consultant page, and size 3 opens the
                // organization list.
                if (PrefKeys.serviceOrgList != null && PrefKeys.serviceOrgList.size() > 0) {
                     //判断serviceOrgList长度,长度为1时，直接跳转到顾问页面
                    if (PrefKeys.serviceOrgList.size() == 1) {
                        Intent intent = new Intent(this, MyHealthConsultantActivity.class);
                        intent.putExtra("orgId", PrefKeys.serviceOrgList.get(0).getId());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(this, MyServiceOrgActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, SearchDoctorActivity.class));
                }
            }
            // Closes for any non-empty status, including values other than "1", after starting
            // whatever screen was chosen above.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
