/*
 * Shows the full list of mental tests, reloaded from the server each time the screen resumes so
 * the list stays current after the user comes back from a test. When it is opened with the
 * "comeFrom" extra set to "personal", only entries whose tested flag is "0" are kept. Otherwise
 * every returned entry is shown. A text view is shown in place of the list when the filtered
 * result is empty. Tapping a row opens its test page with title and share data.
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

public class HealthTestItemActivity extends BaseActivity{
    private ListView lv_test_item;
    private MentalTestAdapter testAdapter;
    /**
     * Backing list of testAdapter; it is cleared and refilled in place so the adapter keeps seeing
     * it.
     */
    private List<MentalTestEntity> testList;
    private KYunHealthApplication application;
    private ActionBar actionBar;
    /**
     * It stays "" unless the launching intent supplies the extra. It becomes null if the intent
     * has none, and TextUtils.equals then treats it as not "personal", so nothing is filtered.
     */
    private String comeFrom = "";

    @Override
    protected void initVariables() {
        application = KYunHealthApplication.getInstance();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_health_health_test_psychology);
        final Intent intent = getIntent();
        if(intent != null) {
            comeFrom = intent.getStringExtra("comeFrom");
        }

        actionBar.setBackAction(new ActionBar.Action() {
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
     private TextView tvEmptyView;
    @Override
    protected void initViews() {
        tvEmptyView = (TextView)findViewById(R.id.tv_empty_view);
        testList = new ArrayList<>();
        testAdapter = new MentalTestAdapter(this, testList, "0");
        lv_test_item = (ListView) findViewById(R.id.lv_test_item);
        lv_test_item.setAdapter(testAdapter);

        lv_test_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A row always opens the test page; the "url" extra is only added when the entry
                // has a non-empty URL.
                MentalTestEntity testItem = testList.get(position);
                if (!StringUtils.isEmpty(testItem.getUrl())) {
                    intent.putExtra("url", testItem.getUrl());
                }
                intent.putExtra("flag", "4");
                intent.putExtra("sharePoint", "21");
                intent.putExtra("title", testItem.getTitle());
                intent.putExtra("shareUrl", testItem.getShareUrl());
                intent.putExtra("shareContent", testItem.getSummary());
                intent.putExtra("shareImgUrl", testItem.getImage());
                intent.setClass(HealthTestItemActivity.this, WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        lv_test_item.setDividerHeight(0);
    }
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_test_item;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loading here rather than once in initData refreshes the list every time the screen comes
     * back into view.
     */
    @Override
    protected void onResume() {
        loadMentalTests();
        super.onResume();
    }

    /**
     * Requests the mental test list for the current login id. A code of "200" replaces the list
     * contents; any other code shows the server's description. An empty body, a request error or
     * no network show the retry toast and leave the current list unchanged.
     */
    private void loadMentalTests() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.getApiRequest("/home/mentalTest/" + application.getLoginId()).build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.d("心理测试列表:" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BaseEntity<List<MentalTestEntity>> mentalTes = gson.fromJson(response, new TypeToken<BaseEntity
                            <List<MentalTestEntity>>>() {
                        }.getType());
                        if ("200".equals(mentalTes.getCode())) {
                            testList.clear();
                            // In "personal" mode, entries whose tested flag is not "0" are
                            // dropped, e.g. flags "0", "1", "0" keep the first and third entries.
                            if(TextUtils.equals("personal",comeFrom)) {
                                List<MentalTestEntity> dtailList = mentalTes.getDetail();
                                for(MentalTestEntity entity : dtailList){
                                    if(entity.getIsTested().equals("0")){
                                        testList.add(entity);
                                    }
                                }
                            } else {
                                testList.addAll(mentalTes.getDetail());
                            }
                            // The visibility of the empty view is set on every successful load, so
                            // it hides again once entries return.
                            if(testList.size() == 0) {
                                tvEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                tvEmptyView.setVisibility(View.GONE);
                            }
                            testAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                mentalTes.getDescription());
                        }
                    } else {
                        Logger.e("心理测试null");
                        ToastUtil.showToastResource(getApplicationContext(),
                            R.string.ky_toast_net_failed_again);
                    }
                }
            });

        } else {
            ToastUtil.showToastResource(getApplicationContext(),
                R.string.ky_toast_net_failed_again);
        }
    }

}
