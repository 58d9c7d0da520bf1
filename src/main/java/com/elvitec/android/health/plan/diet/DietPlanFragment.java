/*
 * Shows one category of the user's health plan in a list. onCreateView builds the list and
 * adapter, then loadPlans requests /plan with the login id and the "state" argument as the type.
 * The reply either fills the adapter or shows a toast. The "more" button opens
 * KYRecipeTypeActivity.
 */
package com.elvitec.android.health.plan.diet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.HealthPlanAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HealthPlanEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 健康计划的饮食页；页码在参数 "state" 中。显示用户的饮食计划，"更多"打开菜谱目录。
 */
public class DietPlanFragment extends Fragment implements View.OnClickListener {

	private HealthPlanAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kyun_fragment_plan_page, container, false);
		// Created before loadPlans runs, so the response callback always has an adapter to fill.
		adapter = new HealthPlanAdapter(getActivity(), 0);
		((ListView) view.findViewById(R.id.listview_health_plan)).setAdapter(adapter);
		view.findViewById(R.id.btn_plan_page_more).setOnClickListener(this);
		loadPlans();
		return view;
	}

	/**
	 * 取用户的计划中页码所指的一类
	 */
	private void loadPlans() {
		HttpRequestFactory.getApiRequest("/plan")
				.addParams("userId", KYunHealthApplication.getInstance().getLoginId())
				.addParams("type", String.valueOf(getArguments().getInt("state")))
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String s, int i) {
						BaseEntity<List<HealthPlanEntity>> baseEntity = new Gson().fromJson(s, new TypeToken<BaseEntity<List<HealthPlanEntity>>>() {
						}.getType());
						// Gson returns null for an empty body, which lands here as a server error.
						if (baseEntity == null) {
							ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
						} else if ("200".equals(baseEntity.getCode())) {
							adapter.setPlans(baseEntity.getDetail());
						} else {
							ToastUtil.showToast(getActivity(), baseEntity.getDescription());
						}
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						// Network or transport errors show a generic toast and leave the list
						// unchanged.
						ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
					}
				});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), KYRecipeTypeActivity.class));
	}
}
