/*
 * Base for the grouped history lists. It holds a list of BaseHistoryEntity groups, each with a
 * date and a list of child records of type E, and renders them in an expandable list. Group
 * headers show the date and a shared title, with an icon and drawables fixed at construction;
 * child rows wrap a subclass layout in a common frame and leave binding to bindChildView. Data
 * changes go through addData, setData and the two remove methods, which notify the list. setData,
 * and any removal at group 0 child 0, also push the first record to the listener's bindItem, so a
 * listener must be set before those calls.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.BaseHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 各个历史记录适配器的父类
 */
public abstract class HistoryExpandableAdapter<E> extends BaseExpandableListAdapter {
	/**
	 * Raw-typed, so callbacks arrive untyped. The delete buttons in subclasses call confirmDelete
	 * with no null check, so a listener must be set before the first bind.
	 */
	public Context context;
	/**
	 * These resource ids are applied only when a group view is first inflated; recycled group
	 * views keep what was set then.
	 */
	private int groupIconRes;
	private int groupTextColorRes;
	private int leftDrawableRes;
	private int rightDrawableRes;
	protected ChildActionListener listener;

	private String title;
	/**
	 * The first child of the first group is the record handed to bindItem by notifyTopChanged.
	 */
	private List<BaseHistoryEntity<E>> groups = new ArrayList<BaseHistoryEntity<E>>();

	/**
	 * Uses a fixed default title string.
	 */
	public HistoryExpandableAdapter(Context context, int iconRes, int textColorRes, int leftDrawableRes, int rightDrawableRes) {
		this(context, "历史记录", iconRes, textColorRes, leftDrawableRes, rightDrawableRes);
	}

	public HistoryExpandableAdapter(Context context, String titleRes, int iconRes, int textColorRes, int leftDrawableRes,
			int rightDrawableRes) {
		this.context = context;
		this.title = titleRes;
		this.groupIconRes = iconRes;
		this.groupTextColorRes = textColorRes;
		this.leftDrawableRes = leftDrawableRes;
		this.rightDrawableRes = rightDrawableRes;
	}

	/**
	 * Resolves the title once at construction, so the context's resources must already be
	 * available here.
	 */
	public HistoryExpandableAdapter(Context context, int titleRes, int iconRes, int textColorRes, int leftDrawableRes,
			int rightDrawableRes) {
		this(context, context.getResources().getString(titleRes), iconRes, textColorRes, leftDrawableRes, rightDrawableRes);
	}

	/**
	 * 设置要显示的childView布局资源Id
	 */
	public abstract int getChildLayoutId();

	public abstract View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View childView,
			ChildViewHolder childViewHolder);

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public BaseHistoryEntity getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id comes from the group's date, so it stays with the group when one before it is
		// removed and the list keeps the right groups expanded.
		return String.valueOf(getGroup(groupPosition).getDate()).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.listitem_each_history_records_group, null);
			holder = new GroupViewHolder();
			holder.divider = convertView.findViewById(R.id.group_top_divider);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgView_left);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.imageView.setImageResource(groupIconRes);
			holder.textView.setTextColor(context.getResources().getColorStateList(groupTextColorRes));
			Drawable left = context.getResources().getDrawable(leftDrawableRes);
			// setCompoundDrawables draws nothing unless bounds are set, so each drawable is given
			// its minimum width and height.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			Drawable right = context.getResources().getDrawable(rightDrawableRes);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			holder.textView.setCompoundDrawables(left, null, right, null);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Header text is the group's date, a tab, then the title.
		holder.textView.setText(getGroup(groupPosition).getDate() + "\t" + title);

		// Only the first group shows the top divider. The GONE branch clears a divider left on a
		// recycled view.
		if (groupPosition == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// Setting the selected state lets the color state list set at inflation, and any
		// state-based icon, show the expanded look.
		if (isExpanded) {
			holder.imageView.setSelected(true);
			holder.textView.setSelected(true);
		} else {
			holder.textView.setSelected(false);
			holder.imageView.setSelected(false);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getData().size();
	}

	@Override
	public E getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as child ids; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (null == convertView) {
			// Child frame from the shared layout, with the subclass layout added into its ll_child
			// container. The holder's lookups therefore search both layouts.
			convertView = View.inflate(context, R.layout.listitem_each_history_records_child, null);
			LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_child);
			container.addView(View.inflate(context, getChildLayoutId(), null));
			holder = new ChildViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The bottom divider shows only under a group's last child. The GONE branch resets rows
		// that were recycled from a last-child position.
		if (isLastChild) {
			convertView.findViewById(R.id.child_divider_view).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.child_divider_view).setVisibility(View.GONE);
		}
		return bindChildView(groupPosition, childPosition, isLastChild, convertView, holder);
	}

	final class GroupViewHolder {
		private TextView textView;
		private ImageView imageView;
		private View divider;
	}

	final class ChildViewHolder {
		private View itemView;
		/**
		 * Caches lookups by id, so each view is searched in the row only once. A null result is
		 * stored too, but SparseArray.get then returns null again and the search repeats.
		 */
		private SparseArray<View> views = new SparseArray<View>();

		public ChildViewHolder(View itemView) {
			this.itemView = itemView;
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T findView(int id) {
			View t = views.get(id);
			if (null == t) {
				t = itemView.findViewById(id);
				views.put(id, t);
			}

			return (T) t;
		}
	}

	/**
	 * Appends groups after the current ones without calling bindItem.
	 */
	public void addData(List<BaseHistoryEntity<E>> childAry) {
		groups.addAll(childAry);
		notifyDataSetChanged();
	}

	public void clearData() {
		groups.clear();
		notifyDataSetChanged();
	}

	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * do not show. bindItem is called before the list is notified.
	 */
	public void setData(List<BaseHistoryEntity<E>> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		notifyTopChanged();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first child equal to child. If that leaves the group with no children, the whole
	 * group is removed, shifting later groups up by one.
	 */
	public void removeChildItem(int groupPosition, int childPosition, boolean isLastChild, E child) {
		groups.get(groupPosition).getData().remove(child);
		if (groups.get(groupPosition).getData().size() == 0) {
			groups.remove(groupPosition);
		}
		// Runs after the removal, so bindItem receives the record that now heads the list, or null
		// when no group is left.
		if (groupPosition == 0 && childPosition == 0) {
			// 更新下最新数据的显示
			notifyTopChanged();
		}

		notifyDataSetChanged();
	}

	/**
	 * Like removeChildItem, but removes by index. An out-of-range childPosition throws
	 * IndexOutOfBoundsException.
	 */
	public void removeChildAt(int groupPosition, int childPosition, boolean isLastChild) {
		groups.get(groupPosition).getData().remove(childPosition);
		if (groups.get(groupPosition).getData().size() == 0) {
			groups.remove(groupPosition);
		}

		if (groupPosition == 0 && childPosition == 0) {
			// 更新下最新数据的显示
			notifyTopChanged();
		}
		notifyDataSetChanged();
	}

	/**
	 * With no groups it reports null; otherwise it reports the first child of the first group.
	 * That group must have at least one child, or get(0) throws.
	 */
	private void notifyTopChanged() {
		if (null == groups || groups.size() == 0) {
			listener.bindItem(null);
		} else {
			listener.bindItem(groups.get(0).getData().get(0));
		}
	}

	/**
	 * Subclass delete buttons only call confirmDelete. The row stays until the listener calls
	 * removeChildAt or removeChildItem.
	 */
	public interface ChildActionListener<T> {
		void confirmDelete(int groupPosition, int childPosition, boolean isLastChild, T obj);

		void bindItem(T obj);
	}

	/**
	 * Accepts a listener typed to E, although the field stores it raw.
	 */
	public void setChildActionListener(ChildActionListener<E> listener) {
		this.listener = listener;
	}
}
