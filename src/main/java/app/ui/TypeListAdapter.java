/*
 * Shows a string array as a list with one text row per element, and treats a null array as empty.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wear.R;

/**
 * 有产品类型提供的ADAPTER
 */
public class TypeListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, not copied, so edits to the caller's array appear at the next redraw. It
     * may be null.
     */
    public String[] types;
    public LayoutInflater inflater;

    public TypeListAdapter(Context context, String[] testType) {
        this.context = context;
        this.types = testType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array yields zero rows, so getView is not asked for any position.
        if (types != null) {
            return types.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked, so a position at or past the length returns null
        // instead of throwing.
        if (types != null && position < types.length) {
            return types[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TypeViewHolder();
            convertView = inflater.inflate(R.layout.td_listitem_product, null);
            viewHolder.typeNameView = (TextView) convertView.findViewById(R.id.product_type_name);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows already carry their holder in the tag, so no lookup is repeated.
            viewHolder = (TypeViewHolder) convertView.getTag();
        }
        // When this guard fails, no text is set on the row.
        if (types != null && position < types.length) {
            viewHolder.typeNameView.setText(types[position]);
        }
        return convertView;
    }

    public class TypeViewHolder {
        public TextView typeNameView;
    }
}
