/*
 * Shows a HealthCondition, passed as the "serializable" extra, in four sections: trends, known
 * diseases, disease risks and health risks. Each section is a ListView inside one ScrollView.
 * bindData copies each non-empty list from the condition into the list behind that section's
 * adapter, attaches the adapter, and stretches the ListView to its full content with
 * setListViewHeight. An empty section is hidden together with its header and, where it has one,
 * its divider; without a condition the empty layout replaces the whole scroll view. Taps in the
 * known-disease, disease-risk and health-risk lists open WebTestItem_activity with the item's
 * description URL and name.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.RiskChildAdapter;
import com.elvitec.android.health.adapter.TrendListAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.HealthCondition;
import com.elvitec.android.health.entity.HealthRiskList;
import com.elvitec.android.health.entity.TrendList;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RiskFactorActivity extends BaseActivity {
    private Context context;
    private ActionBar actionBar;
    /**
     * Replaced in bindData by the intent extra, which may be null.
     */
    private HealthCondition condition;
    private TrendListAdapter trendAdapter;
    /**
     * Each adapter wraps one of the lists below. bindData fills those lists in place, so each
     * adapter keeps the same list object.
     */
    private RiskChildAdapter diseaseAdapter, diseaseRiskAdapter, healthRiskAdapter;
    private List<TrendList> trendList;
    private List<HealthRiskList> healthRiskList,
            diseaseRiskList,
            diseaseList;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private ScrollView scrollView;
    //条目listView
    private ListView lvTrend, lvDiseaseList, lvDiseaseRisk, lvHealthRisk;
    //条目内容title
    private View trendDivider, diseaseDivider, diseaseRiskDivider;
    private RelativeLayout trendLayout, diseaseLayout, diseaseRiskLayout, healthRiskLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_risk_factor;
    }

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.kyun_health_state);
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

    /**
     * 动态 LisetView在ScrollView中 设置高度
     * 计算高度方式一：
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        Adapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Every row is inflated without a recycled view and measured with 0, which is
        // MeasureSpec.UNSPECIFIED, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // With zero items the divider term becomes negative; bindData calls this only for lists
        // that have at least one item.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of items, e.g. 3 items of 100px with a 2px divider give
        // 300 + 2 * 2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // A fixed full-content height means the list does not scroll on its own, so the outer
        // ScrollView scrolls through all the rows.
        listView.setLayoutParams(params);
    }

    @Override
    protected void initViews() {
        // Only a placeholder; bindData overwrites it with the intent extra.
        condition = new HealthCondition();
        trendList = new ArrayList<>();
        healthRiskList = new ArrayList<>();
        diseaseRiskList = new ArrayList<>();
        diseaseList = new ArrayList<>();
        //滚动控制
        scrollView = (ScrollView) findViewById(R.id.scroll);
        //空数据显示
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_nullData);
        emptyText = (TextView) findViewById(R.id.tv_opened_customers_empty_view);
        //条目项
        trendAdapter = new TrendListAdapter(this, trendList);
        diseaseAdapter = new RiskChildAdapter(this, diseaseList);
        diseaseRiskAdapter = new RiskChildAdapter(this, diseaseRiskList);
        healthRiskAdapter = new RiskChildAdapter(this, healthRiskList);
        //测评条目List
        lvTrend = (ListView) findViewById(R.id.lv_one);
        lvDiseaseList = (ListView) findViewById(R.id.lv_two);
        lvDiseaseRisk = (ListView) findViewById(R.id.lv_rl_three);
        lvHealthRisk = (ListView) findViewById(R.id.lv_rl_four);

        //控制显示
        trendLayout = (RelativeLayout) findViewById(R.id.rl_one);
        diseaseLayout = (RelativeLayout) findViewById(R.id.rl_two);
        diseaseRiskLayout = (RelativeLayout) findViewById(R.id.rl_three);
        healthRiskLayout = (RelativeLayout) findViewById(R.id.rl_four);
        trendDivider = findViewById(R.id.view3);
        diseaseDivider = findViewById(R.id.view6);
        diseaseRiskDivider = findViewById(R.id.view8);
        lvTrend.setDividerHeight(0);
        lvDiseaseList.setDividerHeight(0);
        lvDiseaseRisk.setDividerHeight(0);
        lvHealthRisk.setDividerHeight(0);
        // Runs after the divider heights are set to 0 above, so the measured list heights use the
        // dividers the ListViews have at this point.
        bindData();

        // Positions index diseaseList directly because this list's adapter wraps that same list.
        // "shareUrl" is always set, even when the URL is empty and "url" is left out.
        lvDiseaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(diseaseList.get(position).getDescUrl())) {
                    intent.putExtra("url", diseaseList.get(position).getDescUrl());
                }
                intent.putExtra("shareUrl", diseaseList.get(position).getDescUrl());
                intent.putExtra("title", diseaseList.get(position).getName());
                intent.setClass(RiskFactorActivity.this, WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        lvDiseaseRisk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(diseaseRiskList.get(position).getDescUrl())) {
                    intent.putExtra("url", diseaseRiskList.get(position).getDescUrl());
                }
                intent.putExtra("title", diseaseRiskList.get(position).getName());
                intent.putExtra("shareUrl", diseaseRiskList.get(position).getDescUrl());
                intent.setClass(RiskFactorActivity.this, WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        // Same as the other two lists, but this one also sends "sharePoint" as "0".
        lvHealthRisk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(healthRiskList.get(position).getDescUrl())) {
                    intent.putExtra("url", healthRiskList.get(position).getDescUrl());
                }
                intent.putExtra("shareUrl", healthRiskList.get(position).getDescUrl());
                intent.putExtra("title", healthRiskList.get(position).getName());
                intent.putExtra("sharePoint", "0");
                intent.setClass(RiskFactorActivity.this, WebTestItem_activity.class);
                startActivity(intent);
            }
        });

        // Keeps the lists from taking focus, which could make the ScrollView jump to a list when
        // the layout is drawn.
        lvTrend.setFocusable(false);
        lvDiseaseList.setFocusable(false);
        lvDiseaseRisk.setFocusable(false);
        lvHealthRisk.setFocusable(false);
    }

    /**
     * 初始化
     */
    private void bindData() {
        // Null when the extra is missing, which selects the empty-data layout below.
        condition = (HealthCondition) getIntent().getSerializableExtra("serializable");
        if (condition == null) {//数据为空
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // All four lists are cleared before refilling, so each section holds only this
            // condition's items.
            trendList.clear();
            healthRiskList.clear();
            diseaseRiskList.clear();
            diseaseList.clear();
            // If a getter returns null, the size() call throws and is caught here; sections after
            // that one are then neither filled nor hidden.
            try {
                // A section is shown only when its list has at least one item; otherwise the
                // ListView and its header are hidden. The health-risk section has no divider to
                // hide.
                if (condition != null && condition.getTrendList().size() > 0) {
                    //趋势
                    trendList.addAll(condition.getTrendList());
                    lvTrend.setAdapter(trendAdapter);
                    // Must follow setAdapter, because the height is measured from the adapter's
                    // rows.
                    setListViewHeight(lvTrend);
                } else {
                    lvTrend.setVisibility(View.GONE);
                    trendLayout.setVisibility(View.GONE);
                    trendDivider.setVisibility(View.GONE);
                }
                if (condition != null && condition.getHealthRiskList().size() > 0) {
                    //健康风险
                    healthRiskList.addAll(condition.getHealthRiskList());
                    lvHealthRisk.setAdapter(healthRiskAdapter);
                    setListViewHeight(lvHealthRisk);
                } else {
                    lvHealthRisk.setVisibility(View.GONE);
                    healthRiskLayout.setVisibility(View.GONE);
                }
                if (condition != null && condition.getDiseaseRiskList().size() > 0) {
                    //疾病风险
                    diseaseRiskList.addAll(condition.getDiseaseRiskList());
                    lvDiseaseRisk.setAdapter(diseaseRiskAdapter);
                    setListViewHeight(lvDiseaseRisk);
                } else {
                    lvDiseaseRisk.setVisibility(View.GONE);
                    diseaseRiskLayout.setVisibility(View.GONE);
                    diseaseRiskDivider.setVisibility(View.GONE);
                }
                if (condition != null && condition.getDiseaseList().size() > 0) {
                    //疾病已知
                    diseaseList.addAll(condition.getDiseaseList());
                    lvDiseaseList.setAdapter(diseaseAdapter);
                    setListViewHeight(lvDiseaseList);
                } else {
                    lvDiseaseList.setVisibility(View.GONE);
                    diseaseLayout.setVisibility(View.GONE);
                    diseaseDivider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sizes are joined as digits, not added together. Example: sizes 2, 0, 3 and 1 log
            // "条目2031".
            Logger.i("条目"+
                     trendList.size() +
                    (healthRiskList.size()) +
                    (diseaseRiskList.size()) +
                    (diseaseList.size()));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
