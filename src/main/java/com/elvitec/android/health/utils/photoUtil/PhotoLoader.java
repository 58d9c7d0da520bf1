/*
 * Shares one lazily created instance that loads any Glide-supported source into an ImageView.
 */
package com.elvitec.android.health.utils.photoUtil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载图片(本地路径或网络地址)到控件
 */
public class PhotoLoader {

    private static PhotoLoader instance;

    public static synchronized PhotoLoader getInstance() {
        if (instance == null) {
            instance = new PhotoLoader();
        }
        return instance;
    }

    /**
     * Glide ties the request to the context's lifecycle, and path goes straight to load without
     * any check.
     */
    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
