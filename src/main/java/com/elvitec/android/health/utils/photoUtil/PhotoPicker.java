/*
 * Opens the picture selector library on either the image gallery or the camera, and starts each
 * one for a result under its own request code. The gallery path installs the Glide-backed engine
 * below, so album grids and covers are drawn by Glide. The camera path sets no image engine.
 */
package com.elvitec.android.health.utils.photoUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 选择图片: 从相册选取(请求码 PictureConfig.CHOOSE_REQUEST)或拍照(请求码 PictureConfig.REQUEST_CAMERA),
 * 结果由调用方在 onActivityResult 中用 PictureSelector.obtainSelectorList 取得。
 * crop 表示调用方希望裁剪(如头像); 没有裁剪引擎时按原图返回。相册里的图片用 Glide 加载。
 */
public class PhotoPicker {

    /** 相册的图片加载引擎: Glide */
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        // override caps the decoded size at maxWidth by maxHeight pixels instead of using the
        // view's own size.
        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        // centerCrop fills the whole cell and trims whatever overflows, rather than letterboxing
        // the image; grid cells below use the same rule.
        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        // Pauses every Glide request tied to this context; resumeRequests restarts them.
        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    };

    /**
     * 从相册选取图片
     *
     * @param maxCount 最多可选的张数
     * @param selected 已选的图片(可为 null)
     */
    public static void openGallery(Activity activity, int maxCount, boolean crop, List<LocalMedia> selected) {
        // Shows images only, with no camera tile in the grid. The selection is capped at maxCount,
        // and the passed list starts out checked.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GLIDE_ENGINE)
                .setMaxSelectNum(maxCount)
                .isDisplayCamera(false)
                .setSelectedData(selected)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照
     */
    public static void openCamera(Activity activity, boolean crop) {
        // Unlike openGallery, this uses forResultActivity and sets no image engine.
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResultActivity(PictureConfig.REQUEST_CAMERA);
    }
}
