/*
 * Lists the service organisations held in the shared PrefKeys.serviceOrgList. Tapping a row opens
 * the health consultant screen for that organisation. The adapter and the click handler both read
 * that same static list, so a row's position is also its index into the list. The screen loads no
 * data of its own.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ServiceOrgAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.widget.ActionBar;

/**
 * 我的服务机构: 用户所属的服务机构列表(有多个机构时), 点击进入该机构的健康顾问
 */
public class MyServiceOrgActivity extends BaseActivity {

    private ListView orgListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service_org;
    }

    @Override
    protected void initVariables() {
        // The title bar is looked up here rather than bound, so it needs the layout from
        // getLayoutId to be in place already.
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("我的服务机构");
        actionBar.setBackAction(new ActionBar.ViewAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        orgListView = findViewById(R.id.lv_service_org);
        // The adapter shows the shared list itself rather than a copy made here, so rows match its
        // current contents.
        orgListView.setAdapter(new ServiceOrgAdapter(this, PrefKeys.serviceOrgList));
    }

    @Override
    protected void initListeners() {
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyServiceOrgActivity.this, MyHealthConsultantActivity.class);
                // The position is used directly as an index, because the adapter above was built
                // on this same list; the organisation id is passed to the next screen as the
                // "orgId" extra.
                intent.putExtra("orgId", PrefKeys.serviceOrgList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
