/*
 * Defines the kinds of permission a request can ask for, as an enum, and checks whether the
 * running Android version is Q or later from the device's SDK level.
 */
package com.altania.tdcommonmodel.utils;

import android.os.Build;

public class PermissionUtil {
    // 触发权限类型枚举的初始化
    static {
        // The three locals are never used; reading enum constants is what makes PermissionType
        // initialize whenever PermissionUtil loads.
        PermissionType storageLocation = PermissionType.STORAGE_LOCATION;
        PermissionType locationWithBackground = PermissionType.LOCATION_WITH_BACKGROUND;
        PermissionType storageLocationNetworkWifi = PermissionType.STORAGE_LOCATION_NETWORK_WIFI;
    }

    public enum PermissionType {
        STORAGE, //手机和sd卡存储权限
        LOCATION, //定位权限
        LOCATION_WITH_BACKGROUND, //定位权限与定位后台权限的组合
        STORAGE_LOCATION, //存储和定位权限的组合
        MEDIA_VIDEO_IMAGES, //媒体(视频或图片)权限
        MEDIA_AUDIO, //媒体(音频)权限
        CAMERA_IMAGE, //摄像头权限
        NONE, //无权限
        STORAGE_LOCATION_NETWORK_WIFI,//存储、定位、网络、WIFI权限的组合
        AUDIO_CALLS, // 录制通话音频
        PHONE_STATE, // 读取手机状态
        READ_CONTACT; //读取电话本
    }

    /**
     * 检查Android版本
     */
    public static boolean isAndroidQOrLater() {
        // Q is API level 29, so this returns true on 29 and above and false on anything older.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
