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
 * 打开图片选择 / 拍照, 结果回到调用界面的 onActivityResult (选择 188, 拍照 909)
 */
public class PhotoPicker {

    /**
     * 图片加载: 交给 Glide
     */
    private static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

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
     * 从相册选择图片
     *
     * @param maxCount   最多选择几张
     * @param showCamera 是否显示拍照
     * @param selected   已选的图片
     */
    public static void openGallery(Activity activity, int maxCount, boolean showCamera, List<LocalMedia> selected) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(IMAGE_ENGINE)
                .setMaxSelectNum(maxCount)
                .isDisplayCamera(showCamera)
                .setSelectedData(selected)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public static void openSelector(Activity activity, int maxCount, boolean showCamera, List<LocalMedia> selected) {
        openGallery(activity, maxCount, showCamera, selected);
    }

    public static void open(Activity activity, int maxCount, boolean showCamera, List<LocalMedia> selected) {
        openGallery(activity, maxCount, showCamera, selected);
    }

    public static void pickImages(Activity activity, int maxCount, boolean showCamera, List<LocalMedia> selected) {
        openGallery(activity, maxCount, showCamera, selected);
    }

    /**
     * 拍照
     */
    public static void openCamera(Activity activity, boolean single) {
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResultActivity(PictureConfig.REQUEST_CAMERA);
    }
}
