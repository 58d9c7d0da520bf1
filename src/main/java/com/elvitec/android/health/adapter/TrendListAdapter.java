/*
 * Lists trend entries by name in single-text rows, reusing inflated rows through a holder stored
 * in each row's tag and hiding the divider view on the first row.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.TrendList;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 趋势列表适配器
 */
public class TrendListAdapter extends BaseAdapter{

	private List<TrendList> trends;
	private List<View> views = new ArrayList<View>();
	private Context context;
	
	public TrendListAdapter(Context context, List<TrendList> trends){
		this.trends = trends;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return trends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the TrendList entry; read the entry from the list
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrendViewHolder holder = null;
		// Inflates and caches the text and divider views only for a fresh row; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_lv_item,null);
			holder = new TrendViewHolder();
			holder.setCommentView((TextView) convertView.findViewById(R.id.ky_health_comment));
			holder.setLineView(convertView.findViewById(R.id.view_simple_lv_item));
			convertView.setTag(holder);
		} else {
			holder = (TrendViewHolder) convertView.getTag();
		}
		holder.getCommentView().setText(trends.get(position).getName());
		// Row 0 hides the divider and every other row shows it; both branches are needed, or a
		// recycled first row could keep a visible divider, or another row could keep a hidden one.
		if(position==0){
			holder.getLineView().setVisibility(View.GONE);
		}else{
			holder.getLineView().setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Plain holder for the two child views of a row, filled once at inflation.
	 */
	static class TrendViewHolder {
		private TextView commentView;
		private View lineView;

		public View getLineView() {
			return lineView;
		}

		public TextView getCommentView() {
			return commentView;
		}

		public void setLineView(View lineView) {
			this.lineView = lineView;
		}

		public void setCommentView(TextView commentView) {
			this.commentView = commentView;
		}
	}

}
