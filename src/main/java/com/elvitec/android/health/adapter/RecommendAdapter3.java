/*
 * Shows recommended articles in a list, each row with the title, cover image, summary and read
 * count of the entity at that position. Rows keep a RecommendHolder in their tag, so the layout is
 * inflated and searched only for new rows.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter3 extends BaseAdapter {

    private RecommendEntity lastItem;
    private Context context;
    private List<RecommendEntity> recommends = new ArrayList<>();

    public RecommendAdapter3(Context context, List<RecommendEntity> items) {
        this.context = context;
        // The given list replaces the empty default, so a null argument makes getCount throw. The
        // list is held by reference, so the caller's changes show after notifyDataSetChanged.
        this.recommends = items;

    }

    @Override
    public int getCount() {
        return recommends.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_tuijian_lv_item, null);
            holder = new RecommendHolder();

            holder.divider = convertView.findViewById(R.id.view);
            holder.title = (TextView) convertView.findViewById(R.id.tv_tuijian_title);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_tuijian);
            holder.summary = (TextView) convertView.findViewById(R.id.tuijian_message);
            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_number);
            convertView.setTag(holder);// 将holder绑定到convertView
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }

        holder.title.setText(recommends.get(position).getTitle());
        // The placeholder is shown while Glide loads the cover into the recycled image view.
        Glide.with(context).load(recommends.get(position).getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.home_img_assess)).into(holder.cover);

        if (!StringUtils.isEmpty(recommends.get(position).getSummary())) {
            holder.summary.setText(recommends.get(position).getSummary());
        } else {
            // Setting an empty string clears a summary left over from the row's previous use.
            holder.summary.setText("");
        }
        holder.readCount.setText(recommends.get(position).getPageView());

        return convertView;
    }


    /**
     * Public fields let getView fill and read the holder directly.
     */
    public class RecommendHolder {
        public View divider;
        public TextView title;
        public ImageView cover;
        public TextView summary;
        public TextView readCount;
    }

}
