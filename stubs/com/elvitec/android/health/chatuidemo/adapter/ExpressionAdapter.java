// Stand-in for the Easemob chat UI demo's expression grid adapter (not on Maven Central; the app
// keeps the demo under its own package): one cell per expression name, shown as its drawable.
package com.elvitec.android.health.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        view.setImageResource(resId);
        return view;
    }
}
