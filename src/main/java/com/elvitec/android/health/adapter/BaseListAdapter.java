/*
 * Backs a list view with a private copy of a list of items, leaving subclasses to supply a row
 * layout id and to fill each row. getView inflates that layout only when no recycled view is
 * passed in, keeps a BaseViewHolder in the view's tag, and hands both to bindView. The add, remove
 * and replace methods edit the copy and then call notifyDataSetChanged so the view redraws.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种adapter的基础adapter, 继承时需实现getItemLayoutId()并在bindView()中绑定显示子item的内容
 * 如果有需要，请在各个adapter中重写相关方法
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one; otherwise the entries are copied into a new ArrayList,
        // so later changes to the caller's list do not reach the adapter.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    public abstract View bindView(int position, View convertView, BaseViewHolder holder);

    public abstract int getItemLayoutId();

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first element equal to the argument; if none matches, the list is
        // unchanged but observers are still notified.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        // Clearing first makes the new list the whole content instead of appending it to the old
        // one.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, getItemLayoutId(), null);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, holder);
    }

    public class BaseViewHolder {
        private View root;
        private SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View root) {
            this.root = root;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // Each id is searched in the row only once; later calls return the cached view, so
            // rows bound many times skip repeated findViewById searches.
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
