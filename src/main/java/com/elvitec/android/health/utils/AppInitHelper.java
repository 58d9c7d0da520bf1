/*
 * Finds the app's storage root, preferring external app-specific storage and falling back to
 * internal storage, and builds the image, voice, video, audio and download directories from it. A
 * singleton holds the current chat user, which picks the voice subdirectory, so setChatUser must
 * run before getVoiceDir or init to target that user. Only init creates missing directories; the
 * getters just build paths. File Uris come from a FileProvider using the FILE_PROVIDER authority.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.elvitec.android.health.KYunHealthApplication;

import java.io.File;

/**
 * 应用的存储目录(图片、语音、视频、音频、下载)与文件的分享 Uri
 */
public class AppInitHelper {

    /** 与 AndroidManifest.xml 中 FileProvider 的 authorities 一致 */
    public static final String FILE_PROVIDER = "com.elvitec.android.health.fileprovider";

    private static AppInitHelper instance;
    /**
     * Empty by default, which puts voice files directly under voice/.
     */
    private String chatUser = "";

    public static synchronized AppInitHelper getInstance() {
        if (instance == null) {
            instance = new AppInitHelper();
        }
        return instance;
    }

    /**
     * 应用的根目录: 外部存储中的应用目录, 没有外部存储时用内部目录
     */
    public static File getRootDir() {
        Context context = KYunHealthApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getRootPath() {
        return getRootDir().getAbsolutePath();
    }

    public static String getImageDir() {
        return new File(getRootDir(), "image").getAbsolutePath();
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
    }

    /**
     * 创建各存储目录
     */
    public void init() {
        for (File dir : new File[]{new File(getImageDir()), getVoiceDir(), getVideoDir(), getAudioDir(), new File(getRootDir(), "download")}) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 当前聊天的对方, 语音文件按对方分目录保存
     */
    public void setChatUser(String chatUser) {
        // null becomes an empty string, so a path never contains the text "null".
        this.chatUser = chatUser == null ? "" : chatUser;
    }

    public File getVoiceDir() {
        return new File(getRootDir(), "voice/" + chatUser + "/");
    }

    public File getVideoDir() {
        return new File(getRootDir(), "video");
    }

    public File getAudioDir() {
        return new File(getRootDir(), "audio");
    }
}
