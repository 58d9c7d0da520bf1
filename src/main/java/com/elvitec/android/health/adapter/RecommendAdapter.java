/*
 * Feeds a RecyclerView with recommended articles: a title, an image loaded by Glide, a summary and
 * a view count. addItems and setItems refresh the view, but clearItems only empties the list. A
 * listener set with setOnItemClickListener is attached at bind time and reports the entity at the
 * holder's current layout position.
 */
package com.elvitec.android.health.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

	private List<RecommendEntity> items = new ArrayList<>();
	private OnRecommendClickListener listener;
	private Activity activity;
	/**
	 * Glide requests made in onBindViewHolder are tied to this activity's lifecycle.
	 */
	public RecommendAdapter(Activity activity){
		this.activity = activity;
	}
	public void addItems(List<RecommendEntity> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setItems(List<RecommendEntity> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the RecyclerView keeps showing the old rows until a later notify call.
	 */
	public void clearItems() {
		items.clear();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecommendViewHolder holder, int position) {
		holder.titleView.setText(items.get(position).getTitle());
		Glide.with(this.activity).load(items.get(position).getImageUrl())
				.apply(new RequestOptions().placeholder(R.drawable.home_img_assess))
				.into(holder.imageView);
		// An empty summary sets empty text, so a recycled holder does not keep a previous row's
		// summary.
		if (!StringUtils.isEmpty(items.get(position).getSummary())) {
			holder.summaryView.setText(items.get(position).getSummary());
		} else {
			holder.summaryView.setText("");
		}
		holder.pageView.setText(items.get(position).getPageView());
		// The handler is attached only if a listener is already set when the row binds. Rows bound
		// earlier get no click handler until they are rebound.
		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position at click time rather than at bind time, so the item
					// matches the layout even after inserts or moves that were laid out since
					// binding.
					int position = holder.getLayoutPosition();
					listener.onItemClick(items.get(position));
				}
			});
		}
	}

	@Override
	public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated with a null parent, so this call does not apply layout params set on the item's
		// root in the XML.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_tuijian_lv_item2, null);
		return new RecommendViewHolder(itemView);
	}

	public void setOnItemClickListener(OnRecommendClickListener listener) {
		this.listener = listener;
	}

	class RecommendViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private ImageView imageView;
		private TextView summaryView;
		private TextView pageView;

		public RecommendViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_tuijian_title);
			imageView = itemView.findViewById(R.id.iv_tuijian);
			summaryView = itemView.findViewById(R.id.tuijian_message);
			pageView = itemView.findViewById(R.id.tv_read_number);
		}
		
	}

	public interface OnRecommendClickListener {
		void onItemClick(RecommendEntity item);
	}
}
