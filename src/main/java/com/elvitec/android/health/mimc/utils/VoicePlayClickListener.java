/*
 * Handles a tap on a voice message in a chat list by finding the local audio file, downloading it
 * from the payload URL when it is absent, then playing it through the speaker with an animated
 * icon. The static isPlaying and currentPlayer are shared by every instance, so a tap on any
 * message first stops whatever is playing. The activity's pendingUrl holds the id of the playing
 * message, which lets a second tap on the same message act as stop. Playing an unread received
 * message hides its status icon and marks it read through MimcManager. The activity must be a
 * ChatActivity, because it is cast to one.
 */
package com.elvitec.android.health.mimc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.elvitec.android.health.R;
import com.elvitec.android.health.mimc.bean.ChatMsg;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.UpdateUtils;
import com.orhanobut.logger.Logger;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

    ImageView voiceIcon;
    private ChatMsg chatMsg;
    Activity activity;
    ImageView statusIcon;
    private BaseAdapter adapter;
    private boolean isSentByMe; // 是否是发送者
    /**
     * Shared by all listeners; true while any voice message is playing.
     */
    public static boolean isPlaying = false;
    /**
     * The listener that last started playback; onClick calls stopPlaying on it before starting
     * another, and it is not cleared when playback stops.
     */
    public static VoicePlayClickListener currentPlayer = null;
    /**
     * Set only by startAnimation; stopPlaying calls stop on it, so it must run after
     * startAnimation.
     */
    private AnimationDrawable animationDrawable = null;
    private EMMessage.ChatType chatType;
    private final static String TAG = "VoicePlayClickListener";
    MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(boolean isSentByMe, ChatMsg chatMsg, ImageView voiceIcon, ImageView iv_read_status, BaseAdapter adapter, Activity activity) {
        this.chatMsg = chatMsg;
        statusIcon = iv_read_status;
        this.adapter = adapter;
        this.voiceIcon = voiceIcon;
        this.activity = activity;
        this.isSentByMe = isSentByMe;
    }

    private void startAnimation() {
        if (isSentByMe) {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
        } else {
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
        }

        // The resource set just above must be an animation-list drawable, or this cast fails.
        animationDrawable = (AnimationDrawable) voiceIcon.getDrawable();
        animationDrawable.start();
    }

    /**
     * 播放语音
     *
     * @param filePath
     */
    public void playVoice(String filePath) {
        // A missing file returns silently without changing any playing state.
        if (!(new File(filePath).exists())) {
            return;
        }
        ((ChatActivity)activity).pendingUrl = chatMsg.getMsg().getMsgId();

        // Routes playback to the loudspeaker in normal mode; nothing here turns the speakerphone
        // off again.
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 使用扬声器播放
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // The player is released and nulled before stopPlaying, so stopPlaying skips its own
            // stop and release on the null reference.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlaying();
                }
            });
            // Marks this listener as the shared current player before starting, so a later tap can
            // stop it.
            isPlaying = true;
            currentPlayer = this;
            mediaPlayer.start();
            startAnimation();
            // Only received messages whose status is not "1" are marked, and only while the status
            // icon is visible; the status is written locally as well as sent through MimcManager.
            if (!isSentByMe && !TextUtils.equals("1", chatMsg.getMsg().getStatus())) {// 语音已标为已读
                if (statusIcon != null && statusIcon.getVisibility() == View.VISIBLE) {

                    statusIcon.setVisibility(View.INVISIBLE);
                    chatMsg.getMsg().setStatus("1");
                    MimcManager.getInstance().markMessageRead(chatMsg.getMsg().getMsgId());
                }
            }
        } catch (Exception e) {
            // Any failure in setup, prepare or start releases the player, clears the shared flag
            // and pendingUrl, and shows a toast.
            Logger.e(e, "语音播放失败");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            ((ChatActivity)activity).pendingUrl = null;
            ToastUtil.showToast(activity, "播放失败!");
        }
    }

    public void stopPlaying() {
        // Throws if startAnimation has not run on this instance.
        animationDrawable.stop();
        if (isSentByMe) {
            voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        }
        // Null when the completion listener has already released the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity)activity).pendingUrl = null;
        // Lets the list rows redraw with their current state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        activity.getResources().getString(
                R.string.Is_download_voice_click_later);
        // If this message is the one playing, the tap only stops it; otherwise the other playback
        // stops and this message starts.
        if (isPlaying) {
            if (((ChatActivity)activity).pendingUrl != null &&((ChatActivity)activity).pendingUrl.equals(chatMsg.getMsg().getMsgId())) {
                currentPlayer.stopPlaying();
                return;
            }
            currentPlayer.stopPlaying();
        }
        try {

            String filePath = chatMsg.getLocalUri();//路径
            // The payload bytes are decoded with the platform default charset as the remote file
            // URL.
            String payLoad = new String(chatMsg.getMsg().getPayload());
            if (TextUtils.isEmpty(filePath)) {//路径
                // The local name is the URL's last segment with its leading slash and no hyphens;
                // for example ".../ab-cd.amr" yields "/abcd.amr" appended to the voice directory,
                // and a payload with no slash throws and reaches the toast below.
                int startPos = payLoad.lastIndexOf("/");
                String url = payLoad.substring(startPos);
                url = url.replace("-", "");

                filePath = AppInitHelper.getInstance().getVoiceDir().getAbsolutePath() + url;//组合
             }
            Logger.d("语音文件地址:"+filePath);

            File fileSdcard = new File(filePath);
            // Download failures are only logged, with no toast.
            if (!fileSdcard.exists() || !fileSdcard.isFile()) {//如果文件不存在
                final String finalFilePath = filePath;
                //开始从服务器下载
                UpdateUtils.downloadFile(payLoad, filePath, "AUDIO_FILE", new UpdateUtils.DownloadListener2() {
                    @Override
                    public void onSuccess() {
                        // playVoice checks again that the downloaded file exists.
                        playVoice(finalFilePath);
                    }

                    @Override
                    public void onProgress(int progress, String msg) {
                        Logger.d("下载中"+progress);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("下载失败:"+msg);
                    }
                });
            }else{
                playVoice(filePath);
            }
        } catch (Exception e) {
            // Errors while resolving the path, such as a payload without a slash, end here.
            ToastUtil.showToast(activity, "播放失败!");
        }
    }

}
