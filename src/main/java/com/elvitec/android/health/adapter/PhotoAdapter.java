/*
 * Shows the chosen photos in a RecyclerView grid. While the count is below the maximum, an extra
 * "add" tile follows the last photo. Tapping the add tile calls both listener callbacks. Each
 * photo's delete icon removes it from the backing list and redraws the grid. The list reference is
 * held directly, so removals here also change any list a caller passed to setList or setMedia.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvitec.android.health.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格: 末尾是添加按钮(未到上限时), 每张图可删除
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /**
     * 点击添加按钮
     */
    public interface PhotoAddListener {
        /**
         * Both callbacks default to doing nothing, so a listener only needs to override the one it
         * uses.
         */
        default void onAddPhoto() {
        }

        default void onAddPicClick() {
        }
    }

    private final Context context;
    private final PhotoAddListener listener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * At most nine photos by default; setSelectMax and setMaxCount both change it.
     */
    private int selectMax = 9;

    public PhotoAdapter(Context context, PhotoAddListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setMaxCount(int maxCount) {
        setSelectMax(maxCount);
    }

    public void setList(List<LocalMedia> list) {
        // A null list is replaced with an empty one so that size() is always safe. This call does
        // not redraw; callers must call notifyDataSetChanged themselves.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setMedia(ArrayList<LocalMedia> media) {
        setList(media);
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while under the maximum. For example, 3 photos with a
        // maximum of 9 give 4 items, while 9 of 9 give 9 items and no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    private boolean isAddItem(int position) {
        // The add tile is the slot just past the last photo; when the list is full no position
        // reaches list.size(), so no add tile is shown.
        return position == list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (isAddItem(position)) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            // INVISIBLE rather than GONE keeps the tile the same size as the photo tiles.
            holder.delete.setVisibility(View.INVISIBLE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddPhoto();
                    listener.onAddPicClick();
                }
            });
        } else {
            LocalMedia media = list.get(position);
            // Shows the compressed file when there is one, otherwise the original path.
            String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
            Glide.with(context).load(path).into(holder.image);
            holder.delete.setVisibility(View.VISIBLE);
            // Clears any add-tile click handler this recycled holder may still have.
            holder.image.setOnClickListener(null);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, because the bound position is stale after
                    // earlier removals; the checks skip holders that are detached or out of range.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION && index < list.size()) {
                        list.remove(index);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.photo_grid_image);
            delete = (ImageView) view.findViewById(R.id.photo_grid_delete);
        }
    }
}
