/*
 * Shows the logged-in user's third-party survey list and opens the chosen survey in a web page.
 * loadData fetches the list on every onResume and on each pull-to-refresh, parses the JSON into a
 * BaseEntity holding ThirdReportEntity items, and replaces the adapter's rows in place. The
 * activity and ThirdReportAdapter hold the same ArrayList, so the click listener reads the very
 * rows the list displays. loadData relies on ptrFrameLayout and adapter, which are both set in
 * initViews.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ThirdReportEntity;
import com.elvitec.android.health.header.KYunFrameLayoutHeader;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 第三方调查问卷
 */
public class KYHealthThirdReportActivity extends BaseActivity {

    /**
     * Toolbar; initVariables sets its title and back action, and initViews makes its plus view
     * visible.
     */
    private ActionBar actionBar;

    private ListView listView;
    private ThirdReportAdapter adapter;
    /**
     * Backing list, handed to the adapter by reference in initViews; loadData fills it through
     * adapter.entities and the item click listener indexes it, so both always see the same rows.
     */
    private ArrayList<ThirdReportEntity> entities;

    /**
     * Pull-to-refresh container; each callback of loadData ends its refresh state.
     */
    private PtrFrameLayout ptrFrameLayout;

    /**
     * 获取第三方调查问卷
     */
    private void loadData(){
        // The path is the login id appended to a fixed prefix, e.g. id "42" gives
        // "/survey/third/42".
        String url = "/survey/third/"+KYunHealthApplication.getInstance().getLoginId();
        HttpRequestFactory.getApiRequest(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // refreshComplete comes first on both the error and success paths, so a
                        // pull gesture's header is released whatever the request outcome.
                        ptrFrameLayout.refreshComplete();
                        ToastUtil.showToastResource(KYHealthThirdReportActivity.this, R.string.default_toast_server_back_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response:" + response);
                        ptrFrameLayout.refreshComplete();
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // builds a List of ThirdReportEntity inside BaseEntity rather than raw
                        // maps.
                        BaseEntity<List<ThirdReportEntity>> entity = gson.fromJson(response, new TypeToken<BaseEntity<List<ThirdReportEntity>>>() {
                        }.getType());
                        // Gson returns null for an empty body, which is treated like a server
                        // error.
                        if (null == entity) {
                            ToastUtil.showToastResource(KYHealthThirdReportActivity.this, R.string.default_toast_server_back_error);
                        } else if ("200".equals(entity.getCode())) {
                            // Only code "200" counts as success; a null or empty detail list
                            // leaves the rows already shown untouched instead of clearing them.
                            if (entity.getDetail() != null && entity.getDetail().size() > 0) {
                                // Clearing and refilling in place keeps the list object the click
                                // listener indexes, so positions match what is displayed.
                                adapter.entities.clear();
                                adapter.entities.addAll(entity.getDetail());
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            // Any other code shows the server's own description text.
                            ToastUtil.showToast(KYHealthThirdReportActivity.this, entity.getDescription());
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyun_activity_more_report;
    }

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("第三方问卷");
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

    @Override
    protected void initViews() {
        actionBar.setViewPlusVisibility(true);

        listView = (ListView) findViewById(R.id.kyun_health_more_list_view);

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout_third_psqs);
        // Keeps the refresh header visible for at least 1000 ms even when the response arrives
        // sooner.
        ptrFrameLayout.setLoadingMinTime(1000);
        final KYunFrameLayoutHeader header=new KYunFrameLayoutHeader(this);
        ptrFrameLayout.setHeaderView(header);
        // The header is registered both as the header view and as a UI handler so it can follow
        // pull and refresh progress.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reuses the same request as onResume. Both of its callbacks call
                // ptrFrameLayout.refreshComplete() before handling the result.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when listView can be pulled down, that is, when it
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,listView,header);
            }
        });

        entities = new ArrayList<ThirdReportEntity>();
        adapter = new ThirdReportAdapter(KYHealthThirdReportActivity.this, entities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Rows with an empty url ignore the click; nothing is started.
                if (!StringUtils.isEmpty(entities.get(position).getUrl())) {
                    intent.putExtra("url", entities.get(position).getUrl());
                    intent.putExtra("shareContent", entities.get(position).getDescription());// 分享

                    intent.putExtra("title", entities.get(position).getName());
                    intent.putExtra("shareImgUrl", entities.get(position).getImage());
                    // sharePoint is passed as the string "0".
                    intent.putExtra("sharePoint", "0");
                    intent.setClass(getApplicationContext(), WebTestItem_activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, including its first show
        // after creation.
        loadData();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }


    // 第三方问卷列表的适配器
    class ThirdReportAdapter extends BaseAdapter {

        // 用来转换xml布局
        public LayoutInflater inflater;
        /**
         * Used as Glide's context when loading row images.
         */
        private Context context;

        /**
         * Same list instance as the activity's entities field.
         */
        ArrayList<ThirdReportEntity> entities;

        /**
         * 接收数据adapter
         *
         * @param context
         * @param entities
         */
        public ThirdReportAdapter(Context context, ArrayList<ThirdReportEntity> entities) {
            this.context = context;
            this.entities = entities;
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.entities.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup arg2) {

            ViewHolder holder;
            // Inflates each row layout once and caches its child views in the tag; recycled rows
            // take the cached holder back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.kyun_view_more_report_list_item, null);
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_third_report_item_title);
                holder.descriptionView = (TextView)convertView.findViewById(R.id.tv_third_report_item_description);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imgView_third_report_item);
                holder.stateView = (ImageView)convertView.findViewById(R.id.imgView_third_report_item_state);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(entities.get(position).getName());
            holder.descriptionView.setText((entities.get(position).getDescription()));
            // When a row has no image URL, any pending Glide load on the recycled ImageView is
            // cleared before the default drawable is set, so an image from an earlier row cannot
            // land here.
            if (!TextUtils.isEmpty(entities.get(position).getImage())) {
                Glide.with(context).load(entities.get(position).getImage()).apply(new RequestOptions().placeholder(R.drawable.home_img_assess)).into(holder.imageView);

            } else {
                Glide.with(context).clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.home_img_assess);
            }
            // Only hasDone "0" shows the state marker; any other value, null included, hides it.
            if("0".equals(entities.get(position).getHasDone())){
                holder.stateView.setVisibility(View.VISIBLE);
            }else{
                holder.stateView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


    /**
     * Holds the four child views of one list row so getView skips repeated findViewById calls.
     */
    public class ViewHolder {

        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        public ImageView stateView;//未答题

    }

}
