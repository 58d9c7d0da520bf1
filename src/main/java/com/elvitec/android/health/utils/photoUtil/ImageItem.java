package com.elvitec.android.health.utils.photoUtil;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String path;
    public String imagePath;
    public boolean selected = false;
}
