/*
 * Computes the image path once, when the class loads, so appContext must already be set by then.
 * The path ends with a separator so file names can be appended.
 */
package com.elvitec.android.health.more;

import android.os.Environment;

import com.elvitec.android.health.baseview.KYHealthApplication;

import java.io.File;

/**
 * 旧版页面存放图片(头像等)的目录：应用的外部图片目录下。
 */
final class StoragePaths {

    static final String IMAGE_DIR = KYHealthApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            + File.separator + "healthapp" + File.separator + "image" + File.separator;

    private StoragePaths() {
    }
}
