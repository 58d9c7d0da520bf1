package com.elvitec.android.health.utils.photoUtil;

import java.util.List;

/**
 * 一个相册：名称和其中的图片
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
    public boolean selected = false;
}
