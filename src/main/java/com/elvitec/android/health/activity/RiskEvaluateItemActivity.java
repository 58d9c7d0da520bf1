/*
 * Lists the user's disease-risk evaluations fetched from "/home/evaluation/<loginId>" and opens a
 * tapped item in WebTestItem_activity with its URL, title and sharing fields. loadData refills the
 * shared mentalTests list in place and then notifies the adapter, so the adapter built in
 * initViews keeps showing that same list. When the "comeFrom" extra is "personal", only items
 * whose isTested is "0" are kept. loadData runs from initViews and again on every onResume.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.MentalTestAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.MentalTestEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RiskEvaluateItemActivity extends BaseActivity {
    private ActionBar actionBar;
    private KYunHealthApplication app;
    private ListView listView;
    private TextView emptyView;
    private MentalTestAdapter adapter;
    private List<MentalTestEntity> mentalTests;
    /**
     * getStringExtra replaces this default with null when the extra is absent; the
     * TextUtils.isEmpty check in loadData accepts null.
     */
    private String comeFrom = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_risk_evaluate_item;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_health_health_test_risk);
        Intent intent = getIntent();
        if (intent!=null){
            comeFrom =intent.getStringExtra("comeFrom");
        }

        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View backView) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        emptyView= (TextView) findViewById(R.id.tv_empty_view);
        mentalTests = new ArrayList<>();
        // The request only writes into mentalTests; the adapter created on the next line wraps
        // that same list object.
        loadData();
        adapter=new MentalTestAdapter(this,mentalTests,"1");
        listView = (ListView) findViewById(R.id.lv_evaluate_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // "url" is added only when the item has one, while the other extras are always
                // set, even if the item's values are empty.
                if (!StringUtils.isEmpty(mentalTests.get(position).getUrl())){
                    intent.putExtra("url",mentalTests.get(position).getUrl());
                }
                intent.putExtra("sharePoint","21");
                intent.putExtra("title",mentalTests.get(position).getTitle());
                intent.putExtra("shareContent",mentalTests.get(position).getSummary());
                intent.putExtra("flag","4");
                intent.putExtra("shareUrl",mentalTests.get(position).getShareUrl());
                intent.putExtra("shareImgUrl",mentalTests.get(position).getImage());
                intent.setClass(RiskEvaluateItemActivity.this, WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        // A zero divider height removes the gaps between rows.
        listView.setDividerHeight(0);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }



    /**
     * Reloads on every resume, so in the "personal" view items tested since the last load drop out
     * of the list.
     */
    @Override
    protected void onResume() {
        loadData();
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    private void loadData() {
        // Without a network the list keeps its previous contents and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String apiUrl = "/home/evaluation/" +app.getLoginId();
            HttpRequestFactory.getApiRequest(apiUrl)
                    .build().execute(new  StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("疾病风险评估列表:" + response);
                    if (!StringUtils.isEmpty(response)) {
                        // The TypeToken makes Gson read detail as a List<MentalTestEntity>;
                        // because BaseEntity is used raw here, the casts below are needed.
                        BaseEntity entity = (new Gson()).fromJson(response, new TypeToken<BaseEntity<List<MentalTestEntity>>>(){}.getType());
                        // The code is compared as a string. Any other value shows the server's
                        // description and leaves the list unchanged.
                        if ("200".equals(entity.getCode())) {
                            // Clearing first keeps repeated loads from onResume from adding
                            // duplicate rows.
                            mentalTests.clear();
                            // "personal" 入口只显示未测评的项目
                            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("personal")){
                                for (MentalTestEntity m:(List<MentalTestEntity>)entity.getDetail()
                                     ) {
                                    // Example: items with isTested "0", "1", "0" leave two rows in
                                    // the "personal" view.
                                    if (m.getIsTested().equals("0")){
                                        mentalTests.add(m);
                                    }

                                }
                            }else{
                                mentalTests.addAll((List<MentalTestEntity>) entity.getDetail());
                            }

                            // Also shows the empty view when filtering removed everything, such as
                            // a "personal" entry where every item is tested.
                            if(mentalTests.size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getApplicationContext(),entity.getDescription() );
                        }
                    } else {
                        // An empty response body is reported with the same message as a network
                        // error.
                        ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                    }

                }
            });
        } else {
            ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
        }
    }
}
