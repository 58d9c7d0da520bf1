/*
 * Fragment that lists the user's mental-health scales by name and opens the psychology list page
 * from its "more" button. onCreateView starts ScaleListTask with the login id. The task posts to
 * the server off the UI thread and parses the JSON. On success it stores the whole result in
 * scales and adds each scale name to the adapter. onClick does nothing until scales is set, then
 * passes the title, type, icons and the scale list as extras.
 */
package com.elvitec.android.health.plan.psychology;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.plan.PsychologyListActivity;
import com.elvitec.android.health.plan.diet.MentalScale;
import com.elvitec.android.health.plan.diet.MentalScaleResult;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import app.fitness.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康计划的心理页；页码在参数 "state" 中。显示用户的心理量表，"更多"把取得的量表交给心理评测列表。
 */
public class PsychologyPlanFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds only the scale names for display. The full scale objects stay in scales.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * Null until a successful load. onClick uses it both as the "loaded" flag and as the source of
	 * the extras.
	 */
	private MentalScaleResult scales;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kyun_fragment_plan_page, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.listview_health_plan)).setAdapter(adapter);
		view.findViewById(R.id.btn_plan_page_more).setOnClickListener(this);
		TaskRunner.execute(new ScaleListTask(), KYunHealthApplication.getInstance().getLoginId());
		return view;
	}

	/**
	 * 心理评测列表首次打开时不再请求，量表随 "list" 传入
	 */
	@Override
	public void onClick(View v) {
		// A tap before the task succeeds, or after it failed, is ignored.
		if (scales == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), PsychologyListActivity.class);
		intent.putExtra("title", "心理评测");
		intent.putExtra("type", 1);
		intent.putExtra("done_icon", scales.getDoneIcon());
		intent.putExtra("undone_icon", scales.getUndoneIcon());
		// The scales are copied into a new ArrayList before being put as the "list" extra.
		intent.putExtra("list", new ArrayList<MentalScale>(scales.getScales()));
		startActivity(intent);
	}

	class ScaleListTask extends AsyncTask<String, Void, MentalScaleResult> {

		@Override
		protected MentalScaleResult doInBackground(String... params) {
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("userId", params[0]));
			String entity = HttpUtil.post("/getMentalScaleList", list);
			// A null or empty body skips parsing and returns null, which onPostExecute treats as a
			// failure.
			return entity != null && !"".equals(entity) ? parseScaleList(entity) : null;
		}

		@Override
		protected void onPostExecute(MentalScaleResult result) {
			// Success requires the "response" field to equal "getMentalScaleList". Any other
			// value, or a null result, takes the failure branch.
			if (result != null && "getMentalScaleList".equals(result.getResponse())) {
				scales = result;
				for (MentalScale scale : result.getScales()) {
					adapter.add(scale.getName());
				}
			} else if (getActivity() != null) {
				ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
			}
		}

		/**
		 * getString and getJSONArray throw on any missing key. One absent field, in the top level
		 * or in any list entry, makes the whole parse return null.
		 */
		private MentalScaleResult parseScaleList(String entity) {
			MentalScaleResult result = new MentalScaleResult();
			try {
				JSONObject jsonObject = new JSONObject(entity);
				result.setResponse(jsonObject.getString("response"));
				result.setDoneIcon(jsonObject.getString("done_icon"));
				result.setUndoneIcon(jsonObject.getString("undone_icon"));
				JSONArray jsonArray = jsonObject.getJSONArray("mentalScaleList");
				List<MentalScale> lists = new ArrayList<MentalScale>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					MentalScale scale = new MentalScale();
					scale.setName(json.getString("name"));
					scale.setUrl(json.getString("url"));
					scale.setColor(json.getString("color"));
					scale.setShareUrl(json.getString("shareUrl"));
					scale.setHasTested(json.getString("hasTested"));
					lists.add(scale);
				}
				result.setScales(lists);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}
	}
}
