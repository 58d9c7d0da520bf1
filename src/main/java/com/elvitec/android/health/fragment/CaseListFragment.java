/*
 * Shows the logged-in user's medical records in a list fetched from the server, and opens a tapped
 * record's URL in WebViewActivity. onCreateView inflates the layout and calls initView, which
 * builds the adapter over the cases list and starts the first loadCases request.
 * setUserVisibleHint repeats that request each time the page becomes visible after the view
 * exists. The network callback refills cases in place and notifies the adapter, so the fragment
 * and the adapter must keep sharing the same list object. onResume and onPause bracket Umeng page
 * tracking, and onActivityResult forwards results to the Umeng share API.
 */
package com.elvitec.android.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.adapter.CaseListAdapter;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.CaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 就诊。
 */
public class CaseListFragment extends Fragment {

    /**
     * True until onCreateView runs. setUserVisibleHint checks it so that a visibility hint
     * arriving before the view exists does not call loadCases against unset views.
     */
    private boolean notLoaded = true;
    /**
     * Backing list owned here and handed to the adapter; it is cleared and refilled in place
     * rather than replaced.
     */
    private List<CaseEntity> cases;
    private CaseListAdapter caseAdapter;
    private LinearLayout emptyLayout;
    private KYunHealthApplication app;
    private boolean created = false;

    /**
     * Requests the record list for the current login id and org id and applies the reply in the
     * callback. A status of "success" with at least one item replaces the list contents and hides
     * the empty view. A success with null or no data shows the empty view. Any other status toasts
     * the server's error message.
     */
    private void loadCases() {
        HttpRequestFactory
                .getConfigRequest("/rest/medicalRecord/list")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Parses the whole reply as a ServerBaseEntity wrapping a list; the
                        // TypeToken keeps the generic element type, so items come back as
                        // CaseEntity objects rather than maps.
                        ServerBaseEntity<List<CaseEntity>> entity = new Gson().fromJson(response,
                                new TypeToken<ServerBaseEntity<List<CaseEntity>>>() {
                                }.getType());
                        Logger.d("病例" + response);
                        if ("success".equals(entity.getStatus())) {
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                cases.clear();
                                cases.addAll(entity.getData());
                                caseAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                Logger.d("暂无数据");
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Logger.d("请求失败" + entity.getErrorMsg());
                            ToastUtil.showToast(getContext(), entity.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or HTTP failure only toasts a generic message; the list and
                        // the empty view are left as they were.
                        e.printStackTrace();
                        ToastUtil.showToastResource(getContext(), R.string.default_toast_net_request_failed);
                    }
                });
    }

    private void initView(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        //病例列表
        ListView caseView = (ListView) view.findViewById(R.id.listview_case);
        // The list and the adapter must exist before loadCases is called, because its callback
        // writes into both.
        cases = new ArrayList<>();
        caseAdapter = new CaseListAdapter(getActivity(), cases);
        caseView.setAdapter(caseAdapter);
        //异步请求病例列表
        loadCases();
        caseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "病历详情");
                bundle.putString("useSelfTitle", "我的病历病程");
                CaseEntity entity = caseAdapter.getItem(position);
                bundle.putString("url", entity.getUrl());
                // The name passed to the detail page is the share real name when one is set,
                // otherwise the login nickname.
                if (!StringUtils.isEmpty(app.getShareRealname())) {
                    bundle.putString("name", app.getShareRealname());
                } else {
                    bundle.putString("name", app.getLoginNickName());
                }
                bundle.putString("TAG", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public static CaseListFragment newInstance() {
        CaseListFragment fragment = new CaseListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Umeng share API as well as to the superclass handler.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        notLoaded = false;
        app = KYunHealthApplication.getInstance();
        View view = inflater.inflate(R.layout.fragment_case, container, false);
        initView(view);
        return view;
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
        ShareUtils.dismissProgress();
        // Page start and page end both use the class's simple name, so Umeng records this page as
        // "CaseListFragment".
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads on every switch to visible, but only after onCreateView has cleared notLoaded;
        // the first load comes from initView instead.
        if (isVisibleToUser && !notLoaded) {
            loadCases();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
