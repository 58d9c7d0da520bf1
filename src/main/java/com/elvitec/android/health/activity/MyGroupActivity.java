/*
 * Lists the groups the logged-in user belongs to and offers entries for creating or joining a
 * group. The list is fetched from the /group/list API in onResume whenever the network is
 * available. It therefore reloads on first show and again after returning from the create or join
 * screens. A progress dialog surrounds the request. A "200" code fills the list or shows the empty
 * view, and any other code or a network error is reported with a toast.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GroupListAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupListEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyGroupActivity extends BaseActivity {

    private ListView groupListView;
    private LinearLayout emptyView;
    private KYunHealthApplication app;

    /**
     * Replaced, not filled, by each successful load; a fresh adapter is built on the new list
     * every time.
     */
    private List<GroupListEntity> groups = new ArrayList<>();

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mygroup;
    }


    private void loadGroups() {
        // Reads app, which initData assigns, so initData must have run before onResume triggers
        // this request. The login id is sent as userId.
        HttpRequestFactory.getApiRequest("/group/list").addParams("userId", app.getLoginId()).build().execute(new StringCallback() {
            // onBefore shows the progress dialog as the request starts, and onAfter dismisses it
            // once the request has finished.
            @Override
            public void onBefore(Request request, int id) {
                DialogUtil.showProgressDialog(MyGroupActivity.this, true, "正在加载...");
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                DialogUtil.dismissProgressDialog();
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                BaseEntity<List<GroupListEntity>> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<List<GroupListEntity>>>() {
                }.getType());
                if ("200".equals(baseEntity.getCode())) {
                    groups = baseEntity.getDetail();
                    // A null detail and an empty list both show the empty view. For example, a
                    // "200" reply with an empty array hides the list instead of showing a blank
                    // one.
                    if (groups != null && 0 != groups.size()) {
                        emptyView.setVisibility(View.GONE);
                        groupListView.setVisibility(View.VISIBLE);
                        groupListView.setAdapter(new GroupListAdapter(MyGroupActivity.this, groups));
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.showToast(MyGroupActivity.this, baseEntity.getDescription());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(MyGroupActivity.this, R.string.default_toast_net_request_failed);
            }

        });
    }


    @Override
    protected void initVariables() {
        ((ImageView) findViewById(R.id.group_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void initViews() {
        groupListView = (ListView) findViewById(R.id.group_listview);
        emptyView = (LinearLayout) findViewById(R.id.tv_nothing);

        LinearLayout createGroup = (LinearLayout) findViewById(R.id.create_group);
        LinearLayout joinGroup = (LinearLayout) findViewById(R.id.join_group);

        //创建群组
        createGroup.setOnClickListener(this);
        //加入群组
        joinGroup.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The activity is the click listener for the create and join rows registered in initViews; any
     * other id matches no case and is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_group:
                startActivity(new Intent(MyGroupActivity.this, CreateGroupActivity.class));
                break;
            case R.id.join_group:
                startActivity(new Intent(MyGroupActivity.this, JoinGroupActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {

        // Checked before every load. Without a connection the previously loaded list stays on
        // screen and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadGroups();
        } else {
            ToastUtil.showToastResource(MyGroupActivity.this, R.string.connect_failuer_toast);
        }

        super.onResume();
    }

}
