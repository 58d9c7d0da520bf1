// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central): notification options.
package com.easemob.chat;

/**
 * The setters only store these flags, and this stub never reads them, so notification behavior
 * does not change.
 */
public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean useSpeaker = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
    }

    public void setNoticedByVibrate(boolean noticedByVibrate) {
        this.noticedByVibrate = noticedByVibrate;
    }
}
