/*
 * Shows the user's point total with a daily task list and an optional extra task list, all loaded
 * from one /point/{loginId} request, plus the avatar loaded with Glide. The response fills the
 * point field, which the exchange entry passes on to ExchangePointActivity. fixListViewHeight sets
 * each task ListView's height to the sum of its rows so every row is laid out at once. initViews
 * must run before initListeners and initData, which use the views it looks up.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.DailyTaskAdapter;
import com.elvitec.android.health.adapter.ExtraTaskAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.MyPointEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 我的积分
 *
 */

public class MyPointActivity extends BaseActivity {

    private CircleImageView userIcon;
    private TextView pointText;
    private ListView extraTaskList;
    private ListView dailyTaskList;
    private LinearLayout extraLayout;
    private LinearLayout exchangeLayout;
    /**
     * Point text from the last successful load. It stays null until then, so a tap on exchange
     * before the response passes a null extra.
     */
    private String point;
    private KYunHealthApplication app;


    @Override
    protected int getLayoutId() {
        return R.layout.activit_my_point;
    }

    @Override
    protected void initVariables() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle("我的积分");
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                MyPointActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initListeners() {
        exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("point", point);
                intent.setClass(MyPointActivity.this, ExchangePointActivity.class);
                startActivity(intent);
            }

        });

    }

    @Override
    protected void initData() {
        // app is assigned here and read again after the network branch, so the avatar is loaded
        // even when offline or before the response.
        app = KYunHealthApplication.getInstance();
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/point/" + app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    TypeToken<BaseEntity<MyPointEntity>> token = new TypeToken<BaseEntity<MyPointEntity>>() {
                    };
                    BaseEntity<MyPointEntity> baseEntity = gson.fromJson(response, token.getType());

                    if (baseEntity != null) {
                        if ("200".equals(baseEntity.getCode())) {
                            final MyPointEntity pointEntity = baseEntity.getDetail();
                            // A "200" code is taken to mean the detail is present; the same string
                            // is shown and kept for the exchange screen.
                            point = pointEntity.getPoint();
                            pointText.setText(pointEntity.getPoint());

                            // The height fix must follow setAdapter, because fixListViewHeight
                            // returns early when no adapter is set.
                            dailyTaskList.setAdapter(new DailyTaskAdapter(pointEntity.getDailyTask(), MyPointActivity.this));
                            fixListViewHeight(dailyTaskList);
                            // The extra section is shown only for a non-null, non-empty list;
                            // otherwise it is hidden.
                            if (pointEntity.getExtraTask() != null) {
                                if (pointEntity.getExtraTask().size() != 0) {
                                    extraLayout.setVisibility(View.VISIBLE);
                                    extraTaskList.setAdapter(new ExtraTaskAdapter(pointEntity.getExtraTask(), MyPointActivity.this));

                                    fixListViewHeight(extraTaskList);
                                }
                                else {
                                    extraLayout.setVisibility(View.GONE);
                                }
                            }
                            else {
                                extraLayout.setVisibility(View.GONE);
                            }
                        }
                        else {
                            ToastUtil.showToast(MyPointActivity.this, baseEntity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(MyPointActivity.this,R.string.default_toast_net_request_failed);
                    }

                }

                @Override
                public void onBefore(Request request, int id) {
                    // The progress dialog shown here is dismissed in onAfter.
                    DialogUtil.showProgressDialog(MyPointActivity.this, false, "正在加载中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    ToastUtil.showToastResource(MyPointActivity.this,R.string.default_toast_net_request_failed);

                }
            });
        } else {
            ToastUtil.showToastResource(MyPointActivity.this, R.string.connect_failuer_toast);
        }
        // The avatar is loaded only when a share avatar URL is present.
        if (!StringUtils.isEmpty(app.getShareAvatar())) {
            Glide.with(this)
                    .load(app.getShareAvatar())
                    .centerCrop()
                    .into(userIcon);
            userIcon.requestFocus();
        }
    }

    /**
     * Works for any adapter set on the list. An empty adapter gives height 0, since Math.max keeps
     * the divider count from going to -1.
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // No recycled view is passed in, so the adapter cannot reuse one.
            View listViewItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified width and height specs, since a spec of 0 means
            // UNSPECIFIED with size 0, so each row reports its natural height.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        userIcon = (CircleImageView) findViewById(R.id.user_icon);
        pointText = (TextView) findViewById(R.id.user_point);
        extraTaskList = (ListView) findViewById(R.id.extra_mission);
        dailyTaskList = (ListView) findViewById(R.id.today_mission);
        extraLayout = (LinearLayout) findViewById(R.id.ll_extra);
        exchangeLayout = (LinearLayout) findViewById(R.id.point_exchange);
    }

    @Override
    public void onClick(View view) {

    }


}
