/*
 * Shows health-check entries as image cards with a title overlay. Each card opens a web page
 * screen with the entry's links and share data. Images load through Glide with a placeholder, and
 * rows reuse views through a holder kept in the view tag.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.entity.HealthDetectionList;

import java.util.ArrayList;
import java.util.List;

public class HealthDetectionAdapter extends BaseAdapter {
    Context context;
    /**
     * This empty list is replaced by the one passed to the constructor. The adapter then reads the
     * caller's list directly.
     */
    private List<HealthDetectionList> healthList = new ArrayList<>();


    @Override
    public int getCount() {
        return healthList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the entry; entries are read from healthList by index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public HealthDetectionAdapter(Context context, List<HealthDetectionList> healthList) {
        this.context = context;
        this.healthList = healthList;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HomeItemHolder holder;
        // The layout is inflated and its views are looked up only when there is no recycled view
        // to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_item, null);
            holder = new HomeItemHolder();
            holder.image = (ImageView) view.findViewById(R.id.coupon_ad_iv);
            holder.title = (TextView) view.findViewById(R.id.tv_bottom_title);
            view.setTag(holder);
        } else {
            holder = (HomeItemHolder) view.getTag();
        }
        // Alpha runs from 0 to 255, so 70 leaves the title background roughly 27 percent opaque
        // behind the text.
        holder.title.getBackground().setAlpha(70);
        holder.title.setText(healthList.get(position).getTitle());
        // Glide is given the application context, so loads are not tied to a single screen's
        // lifecycle. The placeholder shows until the image arrives, and also when it fails.
        Glide.with(context.getApplicationContext()).load(healthList.get(position).getImage()).apply(new com.bumptech.glide.request.RequestOptions().
                placeholder(R.drawable.home_img_assess)).into(holder.image);

        // A new listener replaces the old one on each bind. It captures this call's position, so a
        // recycled view opens the entry it now shows. The entry is read from the list at click
        // time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", healthList.get(position).getUrl());
                intent.putExtra("title", healthList.get(position).getTitle());
                intent.putExtra("shareUrl", healthList.get(position).getShareUrl());
                intent.putExtra("shareContent", healthList.get(position).getSummary());
                // The share point and flag are fixed strings sent with every entry, whatever the
                // entry holds.
                intent.putExtra("sharePoint", "21");
                intent.putExtra("flag", "4");
                intent.putExtra("shareImgUrl", healthList.get(position).getImage());
                intent.setClass(context, WebTestItem_activity.class);
                context.startActivity(intent);
            }
        });


        return view;
    }

    public class HomeItemHolder {
        public ImageView image;
        public TextView title;

    }
}
