/*
 * Shows the images of one album in a grid, with a tick on each item whose selected flag is set.
 * Rows are recycled through convertView, and every image is loaded by one ImageLoader that is
 * configured in the constructor. Callers change the items' selected flags and then call refresh to
 * redraw the grid.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.photoUtils.item.PhotoItem;
import com.image.loader.ImageLoader;

import java.util.List;

/**
 * 相册中的图片，选中的带勾
 */
public class ImageGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PhotoItem> images;
    private final ImageLoader imageLoader;

    public ImageGridAdapter(Context context, List<PhotoItem> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.imageLoader = new ImageLoader(context);
        this.imageLoader.configure();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are not called on it.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_choose, parent, false);
        }
        PhotoItem item = images.get(position);
        imageLoader.display((ImageView) convertView.findViewById(R.id.image_choose_image), item.imagePath);
        // Tick visibility is set both ways on every bind, so a recycled cell never keeps the tick
        // from an earlier item.
        convertView.findViewById(R.id.image_choose_selected).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 选中状态变化后刷新
     */
    public void refresh(boolean changed) {
        // Only redraws when the caller reports a change; refresh(false) does nothing.
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
