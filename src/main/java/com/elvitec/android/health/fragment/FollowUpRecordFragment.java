/*
 * Shows the user's filled follow-up records, grouped by year, in an expandable list, and opens a
 * tapped record in a web view. initView builds the adapter and the empty view, then calls
 * loadRecords. setUserVisibleHint calls loadRecords again once the view exists, guarded by
 * viewCreated. loadRecords queries the server with the login and organisation ids. Its callback
 * converts the year-grouped server payload into BaseEntity form through parseResponse and refills
 * the adapter. Analytics page start and end events are paired in onResume and onPause.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.adapter.PhysicalReportAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BaseHistoryEntity;
import com.elvitec.android.health.entity.FollowUpRecordEntity;
import com.elvitec.android.health.entity.FollowUpRecordListEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FollowUpRecordFragment extends Fragment {
    /**
     * Starts true and is cleared in onCreateView, so a visibility hint that arrives before the
     * view exists does not start a request whose response handler uses the still-unassigned
     * adapter and emptyText.
     */
    private boolean viewCreated = true;

    private boolean created = false;

    private TextView emptyText;

    private PhysicalReportAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = false;
        View view = inflater.inflate(R.layout.fragment_follow_up_records, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.listview_follow_up_records);
        // The adapter owns the grouped data, and its child items supply the name and url used by
        // the click listener below.
        adapter = new PhysicalReportAdapter(getActivity(), "年 随访记录", R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color, R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Title and url are taken from the same child item and passed as extras to
                // WebViewActivity; returning true marks the click as handled.
                bundle.putString("title", adapter.getChild(groupPosition, childPosition).getName());
                bundle.putString("url", adapter.getChild(groupPosition, childPosition).getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        // The list shows this view while the adapter has no groups, and emptyText inside it also
        // receives a server error description.
        View emptyView = view.findViewById(R.id.ll_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view);
        listView.setEmptyView(emptyView);
        // The first load starts here, after adapter and emptyText are assigned, so the response
        // handler can rely on both.
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads on every change to visible once the view has been created; the first load comes
        // from initView instead.
        if(isVisibleToUser && !viewCreated){
            loadRecords();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static FollowUpRecordFragment newInstance() {
        FollowUpRecordFragment fragment = new FollowUpRecordFragment();
        return fragment;
    }

    private void loadRecords() {
        // The request is asynchronous, and a failure only shows a toast, leaving the current list
        // as it was.
        HttpRequestFactory.getConfigRequest("/rest/followup/listFilled").addParams("userId", KYunHealthApplication.getInstance().getLoginId()).addParams("orgId", KYunHealthApplication.getInstance().getOrgId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e , int id) {
                ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response , int i) {
                Logger.e("response:" + response);
                // parseResponse returns null for JSON Gson cannot parse, and that case is reported
                // as a server error.
                BaseEntity<List<BaseHistoryEntity<FollowUpRecordEntity>>> baseEntity = parseResponse(response);
                if(baseEntity == null) {
                    ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
                } else {
                    // parseResponse produces code "200" only for status "success". The list is
                    // then cleared and refilled, so an empty year list leaves the empty view
                    // showing.
                    if("200".equals(baseEntity.getCode())) {
                        if(baseEntity.getDetail() != null) {
                            adapter.clearData();
                            adapter.addData(baseEntity.getDetail());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other status puts the server's error message both in the empty view
                        // and in a toast.
                        emptyText.setText(baseEntity.getDescription());
                        ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                    }
                }
            }

            /** 将服务器返回的按年分组的随访记录转换为历史记录列表 */
            private BaseEntity<List<BaseHistoryEntity<FollowUpRecordEntity>>> parseResponse(String response) {
                // Maps the server envelope to the shape the handler expects: status "success"
                // becomes code "200", any other status becomes "201", and errorMsg becomes the
                // description.
                ServerBaseEntity<List<FollowUpRecordListEntity>> serverBaseEntity;
                try {
                    serverBaseEntity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<List<FollowUpRecordListEntity>>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    return null;
                }
                BaseEntity<List<BaseHistoryEntity<FollowUpRecordEntity>>> entity = new BaseEntity<>();
                if(serverBaseEntity == null) {
                    return null;
                } else {
                    entity.setCode("success".equals(serverBaseEntity.getStatus()) ? "200" : "201");
                    entity.setDescription(serverBaseEntity.getErrorMsg());
                    if("success".equals(serverBaseEntity.getStatus())) {
                        List<FollowUpRecordListEntity> entityList = serverBaseEntity.getData();
                        List<BaseHistoryEntity<FollowUpRecordEntity>> historyEntities = new ArrayList<>();
                        // Each year group becomes one history entry, dated by its year and holding
                        // that year's records. For example, two year groups with three and one
                        // records give two groups with three and one children.
                        if(entityList != null && entityList.size() > 0) {
                            for(int i = 0;i < entityList.size();i++) {
                                BaseHistoryEntity<FollowUpRecordEntity> entity1 = new BaseHistoryEntity<>();
                                entity1.setDate(entityList.get(i).getYear());
                                entity1.setData(entityList.get(i).getDtos());
                                historyEntities.add(entity1);
                            }
                        }
                        // Detail is set only on success, and is an empty list when the data is
                        // null or empty. The handler's null check therefore fails only for
                        // non-success replies.
                        entity.setDetail(historyEntities);
                    }
                }
                return entity;
            }

        });
    }
}
