/*
 * Shared message-type strings, format version and storage directory.
 */
package com.elvitec.android.health.mimc.common;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.utils.AppUtils;

/**
 * 消息配置
 *
 */
public class MessageConstants {
	public static final String TYPE_TEXT = "TEXT"; //文本消息
	public static final String TYPE_PIC_FILE = "PIC_FILE"; //图片消息
	public static final String TYPE_AUDIO_FILE = "AUDIO_FILE"; //音频消息
	public static final String TYPE_TEXT_URL = "TEXT_URL"; //链接消息
	public static final int VERSION = 0; //消息格式版本

	/**
	 * Evaluated once at class initialization, and reading only the literal String constants above
	 * does not trigger it, because the compiler inlines them.
	 */
	public static final String storageDir = AppUtils.getStorageDir(KYunHealthApplication.getInstance());
}
