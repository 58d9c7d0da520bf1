/*
 * Adapts a list of photo album buckets for a list view. Each row shows the bucket's name and image
 * count, and uses the first image in the bucket as its cover. Rows are recycled through
 * convertView. Images are loaded by an ImageLoader that is created and configured once per
 * adapter.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.photoUtils.item.ImageBucket;
import com.image.loader.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面（第一张图片）、名称、图片数
 */
public class BucketAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ImageBucket> buckets;
    private final ImageLoader imageLoader;

    public BucketAdapter(Context context, List<ImageBucket> buckets) {
        this.inflater = LayoutInflater.from(context);
        this.buckets = buckets;
        this.imageLoader = new ImageLoader(context);
        // The loader is configured once in the constructor, before any getView call uses display.
        this.imageLoader.configure();
    }

    @Override
    public int getCount() {
        // A null bucket list gives zero rows, so getItem and getView, which index the list
        // directly, are not reached.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageBucket bucket = buckets.get(position);
        ((TextView) convertView.findViewById(R.id.image_bucket_name)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.image_bucket_count)).setText(String.valueOf(bucket.count));
        // Buckets with no images skip the cover load, which avoids calling get(0) on an empty
        // list.
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            imageLoader.display((ImageView) convertView.findViewById(R.id.image_bucket_cover), bucket.imageList.get(0).imagePath);
        }
        return convertView;
    }
}
