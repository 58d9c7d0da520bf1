/*
 * Serializable, so lists of these items can travel in Intent extras between the photo pages.
 */
package com.elvitec.android.health.photoUtils.item;

import java.io.Serializable;

/**
 * 一张图片：本地路径（选择、上传）或网络地址（查看报告），以及是否已选中
 */
public class PhotoItem implements Serializable {
    public String imageId;
    public String path;
    public String imagePath;
    public String url;
    public boolean selected = false;
}
