/*
 * Builds the health test hub screen: three fixed test tiles, two "more" links, and two lists
 * (evaluations and mental tests) filled from one network call. The lists are created in
 * loadHealthTestData, which initViews calls before building the adapters, so each adapter wraps
 * the same list object the response callback later clears and refills. When a successful response
 * arrives, it copies the data into those lists, resizes both ListViews to fit every row, notifies
 * the adapters and stores the constitution test entry that the third tile opens. Clicks on tiles
 * and rows start other activities with the chosen item's URL, title and share data as extras.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.MentalTestAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HeathTestFirstEntity;
import com.elvitec.android.health.entity.MentalTestEntity;
import com.elvitec.android.health.entity.TizhiTest;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HealthTestActivity extends BaseActivity {
    private RelativeLayout rl_test_one;
    private RelativeLayout rl_test_two;
    private RelativeLayout rl_test_three;
    private LinearLayout ll_more1;
    private ListView lv_evaluation;
    private LinearLayout ll_more2;
    private ListView lv_health_test;
    /**
     * Holds the last successful response detail; it starts as an empty entity until the network
     * callback replaces it.
     */
    private HeathTestFirstEntity firstEntity;
    /**
     * Backing list of the mental test adapter; it is cleared and refilled in place, never
     * reassigned after loadHealthTestData.
     */
    private List<MentalTestEntity> mentalTests;
    /**
     * Backing list of the evaluation adapter, shared with it by reference like mentalTests.
     */
    private List<MentalTestEntity> evaluations;
    private MentalTestAdapter mentalTestAdapter;
    private MentalTestAdapter evaluationAdapter;
    private KYunHealthApplication application;
    private ActionBar actionBar;
    /**
     * Source of the URL and share data for the third tile; it starts empty and is replaced by the
     * response's entry.
     */
    private TizhiTest tizhiTest;

    @Override
    protected void initVariables() {
        application = KYunHealthApplication.getInstance();
        actionBar = (ActionBar)findViewById(R.id.health_test_actionbar);
        actionBar.setTitle(R.string.kyun_health_test);
        // The back action closes this screen; returning -1 from getDrawable supplies no custom
        // icon.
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


   /**
    * Fixes the list's height to the sum of its rows so it shows them all at once. Each row is
    * inflated fresh and measured with spec 0, the unspecified mode, to get its natural height. One
    * divider is added per row plus one, for example 3 rows of 100px with a 2px divider give 300 +
    * 2 * 4 = 308px. initViews sets both dividers to 0, so after that only the row heights count.
    * It returns early when no adapter is set.
    */
   public void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                +listView.getDividerHeight() * (listAdapter.getCount()+1) ;
        listView.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        rl_test_one = (RelativeLayout) findViewById(R.id.rl_test_one);
        rl_test_one.setOnClickListener(this);
        rl_test_two = (RelativeLayout) findViewById(R.id.rl_test_two);
        rl_test_two.setOnClickListener(this);
        rl_test_three = (RelativeLayout) findViewById(R.id.rl_test_three);
        rl_test_three.setOnClickListener(this);
        ll_more1 = (LinearLayout) findViewById(R.id.ll_more1);
        ll_more1.setOnClickListener(this);
        lv_evaluation = (ListView) findViewById(R.id.lv_evaluation);
        // Must run before the adapters are built, because it creates the evaluations and
        // mentalTests lists they wrap.
        loadHealthTestData();
        evaluationAdapter = new MentalTestAdapter(this, evaluations, "1");
        // An evaluation row always opens the test page, even without a URL, in which case the
        // "url" extra is simply absent.
        lv_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(evaluations.get(position).getUrl())) {
                    intent.putExtra("url", evaluations.get(position).getUrl());
                }
                intent.putExtra("sharePoint", "21");
                intent.putExtra("flag", "4");
                intent.putExtra("title", evaluations.get(position).getTitle());
                intent.putExtra("shareContent", evaluations.get(position).getSummary());
                Logger.d("title222" + evaluations.get(position).getTitle());
                intent.putExtra("shareUrl", evaluations.get(position).getShareUrl());
                intent.putExtra("shareImgUrl", evaluations.get(position).getImage());
                intent.setClass(getApplicationContext(), WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        // Focus is turned off on both lists here and below, so the rows do not take focus.
        lv_evaluation.setAdapter(evaluationAdapter);
        lv_evaluation.setFocusable(false);

        ll_more2 = (LinearLayout) findViewById(R.id.ll_more2);
        ll_more2.setOnClickListener(this);
        lv_health_test = (ListView) findViewById(R.id.lv_health_test);
        lv_health_test.setFocusable(false);

        mentalTestAdapter = new MentalTestAdapter(this, mentalTests, "0");
        // Unlike the evaluation list, a mental test row does nothing at all when its URL is empty.
        lv_health_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(mentalTests.get(position).getUrl())) {
                    intent.putExtra("url", mentalTests.get(position).getUrl());
                    intent.putExtra("shareContent", mentalTests.get(position).getSummary());
                    intent.putExtra("title", mentalTests.get(position).getTitle());
                    intent.putExtra("flag", "4");
                    Logger.d("title444" + mentalTests.get(position).getTitle());
                    intent.putExtra("shareUrl", mentalTests.get(position).getShareUrl());
                    intent.putExtra("shareImgUrl", mentalTests.get(position).getImage());
                    intent.putExtra("sharePoint", "21");
                    intent.setClass(getApplicationContext(), WebTestItem_activity.class);
                    startActivity(intent);
                }
            }
        });
        lv_health_test.setAdapter(mentalTestAdapter);
        lv_health_test.setDividerHeight(0);
        lv_evaluation.setDividerHeight(0);
    }
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Resets the data holders, then requests the hub data for the current login id if the network
     * is available, otherwise it shows the retry toast. The callback treats a code of "200" as
     * success and shows the server's description for any other code. An empty body also gives the
     * retry toast.
     */
    private void loadHealthTestData() {
        firstEntity = new HeathTestFirstEntity();
        mentalTests = new ArrayList<>();
        evaluations = new ArrayList<>();
        tizhiTest = new TizhiTest();
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/home/detection/" + application.getLoginId()).build()
                    .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(),
                        R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        Logger.v(response);
                        Gson gson = new Gson();
                        BaseEntity<HeathTestFirstEntity> heath_test_data = gson.fromJson(response, new TypeToken
                            <BaseEntity<HeathTestFirstEntity>>() {
                        }.getType());
                        if ("200".equals(heath_test_data.getCode())) {
                            HeathTestFirstEntity detail = heath_test_data.getDetail();
                            firstEntity = detail;
                            Logger.d("heath_test_data:" + response);
                            // Clear and addAll keep the same list objects the adapters hold, so
                            // notifyDataSetChanged is enough to show the new rows.
                            mentalTests.clear();
                            evaluations.clear();
                            mentalTests.addAll(firstEntity.getMentalTest());
                            evaluations.addAll(firstEntity.getEvaluation());
                            // Heights are recomputed from the adapters, which already see the
                            // refilled lists because they share them.
                            setListViewHeight(lv_evaluation);
                            setListViewHeight(lv_health_test);
                            mentalTestAdapter.notifyDataSetChanged();
                            evaluationAdapter.notifyDataSetChanged();
                            tizhiTest = firstEntity.getTizhiTest();
                        } else {
                            ToastUtil.showToast(getApplicationContext(),
                                heath_test_data.getDescription());
                        }
                    } else {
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heath_test;
    }

    /**
     * Tile one and the first "more" link open the same risk evaluation screen, and tile two and
     * the second "more" link open the same mental test list. Tile three depends on data loaded
     * from the network.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_test_one:
                startActivity(new Intent(this, RiskEvaluateItemActivity.class));
                break;
            // Opens the constitution test web page with a fixed title, and "logo" set to "no". It
            // is ignored until tizhiTest holds a non-empty URL, which only happens after a
            // successful response.
            case R.id.rl_test_three:
                Intent tizhiIntent = new Intent();
                if (!StringUtils.isEmpty(tizhiTest.getUrl())) {
                    tizhiIntent.putExtra("url", tizhiTest.getUrl());
                }
                tizhiIntent.putExtra("shareUrl", tizhiTest.getShareUrl());
                tizhiIntent.putExtra("title", "中医体质辨识");
                tizhiIntent.putExtra("logo", "no");
                tizhiIntent.putExtra("flag", "4");
                tizhiIntent.putExtra("image", tizhiTest.getImage());
                tizhiIntent.putExtra("shareContent", tizhiTest.getSummary());
                tizhiIntent.setClass(this, KYHealthWebViewForArchiveActivity.class);
                if (!StringUtils.isEmpty(tizhiTest.getUrl())) {
                    startActivity(tizhiIntent);
                }
                break;
            case R.id.ll_more1:
                startActivity(new Intent(this, RiskEvaluateItemActivity.class));
                break;
            case R.id.rl_test_two:
                startActivity(new Intent(this, HealthTestItemActivity.class));
                break;
            case R.id.ll_more2:
                startActivity(new Intent(this, HealthTestItemActivity.class));
                break;
            default:
                break;
        }
    }

}
