// The Easemob chat UI demo's expression grid adapter as the app keeps it under its own package: one
// finger-high cell per expression name (and the delete key), shown as its drawable.
package com.elvitec.android.health.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        int height = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(ImageView.ScaleType.CENTER);
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        view.setImageResource(resId);
        return view;
    }
}
