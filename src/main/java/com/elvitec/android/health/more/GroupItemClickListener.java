/*
 * Tapping a row of my groups opens the group's rank screen and passes the group's id and name as
 * extras.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 我的群组：点击一行打开该群的排名。
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
	private final KYMyGroupActivity activity;

	GroupItemClickListener(KYMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a GroupInfo, including a null item, are ignored.
		if (!(item instanceof GroupInfo)) {
			return;
		}
		GroupInfo group = (GroupInfo) item;
		Intent intent = new Intent(activity, KYGroupRankActivity.class);
		// The extras "groupId" and "groupName" are what the rank screen receives. Either may be
		// null if the GroupInfo never had it set.
		intent.putExtra("groupId", group.getGroupId());
		intent.putExtra("groupName", group.getGroupName());
		activity.startActivity(intent);
	}
}
