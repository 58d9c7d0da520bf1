/*
 * Records mono AMR voice clips for a chat partner into the app's voice directory, holding one
 * recorder and one file at a time. startRecording discards any recording in progress, starts a new
 * MediaRecorder, and polls its amplitude every 100 ms through the caller's handler while
 * isRecording is set. stopRecording and discardRecording clear that flag, which ends the polling.
 */
package com.elvitec.android.health.mimc.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.elvitec.android.health.utils.AppInitHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录制语音消息(AMR): 录音期间每 100 毫秒把音量等级(0-13)发给 handler, 停止时返回时长(秒)
 */
public class VoiceRecorder {

    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音, 文件保存在与该聊天对象对应的语音目录中
     *
     * @return 录音文件的路径, 无法录音时为 null
     */
    public String startRecording(String appKey, String toChatUser, Context context) {
        if (recorder == null) {
            // After a completed stopRecording the recorder is null but file still names the saved
            // clip. Clearing file here keeps discardRecording from deleting that clip.
            file = null;
        }
        discardRecording();
        AppInitHelper.getInstance().setChatUser(toChatUser);
        File dir = AppInitHelper.getInstance().getVoiceDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, toChatUser + System.currentTimeMillis() + EXTENSION);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure releases the recorder and deletes the partly written file, leaving
            // isRecording false.
            discardRecording();
            return null;
        }
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRecording && recorder != null) {
                    // getMaxAmplitude peaks at 32767, so a peak of 16384 gives 16384*13/32767 = 6.
                    // The clamp keeps the level between 0 and 13, and the level is sent as the
                    // message's what value.
                    int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                    handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
        return file.getAbsolutePath();
    }

    /**
     * 放弃本次录音并删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                // stop throws when called too soon after start, and the recorder is still released
                // afterwards.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        isRecording = false;
    }

    /**
     * 结束录音
     *
     * @return 录音时长(秒), 没有录到声音时为 0
     */
    public int stopRecording() {
        if (recorder == null) {
            return 0;
        }
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            return 0;
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || file.length() == 0) {
            return 0;
        }
        // Elapsed milliseconds are truncated to whole seconds, so 3500 ms gives 3 and a clip under
        // one second gives 0.
        return (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
