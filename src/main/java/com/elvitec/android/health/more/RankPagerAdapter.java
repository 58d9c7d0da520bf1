/*
 * Creates a fresh RankFragment for each page and passes it only its index. The fragment turns that
 * index into a period name, reads the group id from its hosting KYGroupRankActivity and requests
 * the ranking itself. Results arrive asynchronously and are drawn into the fragment's own views.
 */
package com.elvitec.android.health.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GroupRankingAdapter2;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupRunRankingEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 群排名的三页：当天、本周、本月的群成员步数排名(服务器按当天/本周/本月取数)。
 */
class RankPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The array sets the page order and count: index 0 is day, 1 is week and 2 is month. Each
	 * entry is also the period segment of the request URL.
	 */
	private static final String[] PERIODS = { "day", "week", "month" };

	RankPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		RankFragment fragment = new RankFragment();
		Bundle args = new Bundle();
		// Only the index goes into the arguments, so a fragment that the system recreates can
		// still find its period.
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return PERIODS.length;
	}

	/**
	 * 一页排名：自己的步数和名次，下面是成员列表。
	 */
	public static class RankFragment extends Fragment {

		private TextView selfText;
		private ListView listView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.kyun_fragment_group_rank, container, false);
			selfText = (TextView) view.findViewById(R.id.ky_group_rank_self_tv);
			listView = (ListView) view.findViewById(R.id.ky_group_rank_list_view);
			// Requested while the view is created, so the request runs again each time the view is
			// recreated.
			loadRanking();
			return view;
		}

		private void loadRanking() {
			final int position = getArguments().getInt("position");
			final String userId = KYHealthApplication.getInstance().getLoginId();
			// Casts the host, so this fragment works only inside KYGroupRankActivity.
			String groupId = ((KYGroupRankActivity) getActivity()).getGroupId();
			// Example: page 1 of group g7 requests /group/rank/sport/week/g7 and sends the user id
			// as a parameter.
			HttpRequestFactory.getApiRequest("/group/rank/sport/" + PERIODS[position] + "/" + groupId)
					.addParams("userId", userId)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int i) {
							// The reply can arrive after the fragment is detached. getActivity()
							// is then null, so UI work is skipped.
							if (getActivity() != null) {
								ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
							}
						}

						@Override
						public void onResponse(String response, int i) {
							if (getActivity() == null) {
								return;
							}
							BaseEntity<GroupRunRankingEntity> baseEntity = new Gson().fromJson(response,
									new TypeToken<BaseEntity<GroupRunRankingEntity>>() {
									}.getType());
							// A non-200 code shows the server's description and leaves the
							// previous list in place.
							if (!"200".equals(baseEntity.getCode())) {
								ToastUtil.showToast(getActivity(), baseEntity.getDescription());
								return;
							}
							GroupRunRankingEntity entity = baseEntity.getDetail();
							// Zero steps means there is no rank, so the rank number is left out of
							// the text.
							if (entity.getRunSteps() == 0) {
								selfText.setText("您走了0步，暂无排名！");
							} else {
								selfText.setText("您走了" + entity.getRunSteps() + "步，名次为：第" + entity.getRank() + "名！");
							}
							// The last argument is the period as 1-based text: day "1", week "2",
							// month "3".
							listView.setAdapter(new GroupRankingAdapter2(getActivity(), entity.getList(), userId,
									entity.getDate(), String.valueOf(position + 1)));
						}
					});
		}
	}
}
