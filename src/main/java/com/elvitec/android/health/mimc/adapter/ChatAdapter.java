/*
 * Supplies chat rows to a list widget from a list of ChatMsg that the caller owns and shares with
 * this adapter. getItemViewType and createItemView both sort each message by bizType (picture,
 * audio, or anything else as text) and by whether its from account equals the account read from
 * MimcManager at construction. Because of that, a recycled row comes back with the matching
 * layout. getView inflates or reuses a row, caches its widgets in a ViewHolder kept as the view
 * tag, then binds the time label, avatar, send-failure icon and the type-specific content. Tapping
 * the failure icon resends through MimcManager, and audio rows fetch their file into the app voice
 * directory.
 */
package com.elvitec.android.health.mimc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.chatuidemo.activity.ShowBigImage;
import com.elvitec.android.health.chatuidemo.utils.DateUtils;
import com.elvitec.android.health.chatuidemo.utils.SmileUtils;
import com.elvitec.android.health.mimc.bean.ChatMsg;
import com.elvitec.android.health.mimc.bean.Msg;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.mimc.utils.VoicePlayClickListener;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.UpdateUtils;
import com.elvitec.android.health.utils.ImageLoader;
import com.elvitec.android.health.utils.photoUtil.PhotoLoader;
import com.orhanobut.logger.Logger;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Audio rows cast the context to both Activity and ChatActivity, so the adapter must be built with
 * a ChatActivity whenever voice messages can appear.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Values 0 and 1 fill the low end of the 0..7 range that getViewTypeCount reports.
     * getItemViewType itself picks from 2 to 7, or -1 when there is no item.
     */
    public static final int VIEW_TYPE_TIME = 0;
    public static final int VIEW_TYPE_UNKNOWN = 1;
    /**
     * 收到文本
     */
    private static final int VIEW_TYPE_RECEIVED_TEXT = 2;
    /**
     * 发送文本
     */
    private static final int VIEW_TYPE_SENT_TEXT = 3;
    /**
     * 发送图片
     */
    private static final int VIEW_TYPE_SENT_PICTURE = 4;
    /**
     * 收到图片
     */
    private static final int VIEW_TYPE_RECEIVED_PICTURE = 5;

    /**
     * 发送语音
     */
    private static final int VIEW_TYPE_SENT_VOICE = 6;
    /**
     * 收到语音
     */
    private static final int VIEW_TYPE_RECEIVED_VOICE = 7;

    /**
     * Used to inflate rows, show toasts, start the image preview, and (cast) as the host activity
     * for voice playback.
     */
    private Context context;

    /**
     * Same list instance the caller passed in; the adapter never copies or modifies it, so the
     * caller's changes are what getView sees.
     */
    private List<ChatMsg> messages;

    private LayoutInflater layoutInflater;
    /**
     * Compared with each message's from account in resolveSenderType; it is filled only once, in
     * the constructor.
     */
    private String myAccount = ""; //我的帐号

    /**
     * Target account passed to MimcManager when a failed message is resent.
     */
    private String chatAccount = ""; // 与谁聊天的账号

    /**
     * Must exceed the largest value getItemViewType returns. The highest is
     * VIEW_TYPE_RECEIVED_VOICE = 7, so 8 covers 0..7.
     */
    @Override
    public int getViewTypeCount() {
        // 返回消息的类型数目
        return 8;
    }


    /**
     * MimcManager must already hold the logged-in account here, because myAccount is not refreshed
     * later.
     */
    public ChatAdapter(Context context, List<ChatMsg> messages, String chatAccount) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.messages = messages;
        this.chatAccount = chatAccount;
        myAccount = MimcManager.getInstance().getAccount();
    }

    @Override
    public ChatMsg getItem(int position) {
        // A null list or a position at or past the end yields null instead of throwing; a negative
        // position still reaches List.get.
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when messages are inserted before a
        // row.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // 根据数据源的position返回需要显示的的layout的type
        // type的值必须从0开始
        ChatMsg entity = getItem(position);
        if (entity == null) {
            return -1;
        }
        String bizType = entity.getBizType();
        String fromAccount = entity.getFromAccount();

        int type;
        // Switching on a null String throws, so null is mapped to "" and lands in the text branch
        // together with any unknown bizType.
        switch (bizType == null ? "" : bizType) {
            case "PIC_FILE":
                // resolveSenderType returns -1 for an empty from account, which fails the == 1
                // test and picks the received layout.
                type = resolveSenderType(fromAccount) == 1 ? VIEW_TYPE_SENT_PICTURE
                        : VIEW_TYPE_RECEIVED_PICTURE;
                break;
            case "AUDIO_FILE":
                type = resolveSenderType(fromAccount) == 1 ? VIEW_TYPE_SENT_VOICE
                        : VIEW_TYPE_RECEIVED_VOICE;
                break;
            default:
                type = resolveSenderType(fromAccount) == 1 ? VIEW_TYPE_SENT_TEXT
                        : VIEW_TYPE_RECEIVED_TEXT;
                break;
        }

        return type;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final ChatMsg chatMsg = getItem(position);
        String bizType = chatMsg.getBizType();

        // An empty or unknown bizType is bound as TEXT. createItemView's default branch inflates
        // the text layouts, so the TEXT view ids below match.
        if (TextUtils.isEmpty(bizType) || !(bizType.equals("PIC_FILE") || bizType.equals("AUDIO_FILE"))) {
            bizType = "TEXT";
        }

        // Each layout family names its widgets differently, e.g. the text layouts use tv_time and
        // iv_head while picture and voice layouts use timestamp and iv_userhead. Holder fields not
        // looked up for a family stay null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(chatMsg, position);

            switch (bizType) {
                case "PIC_FILE":
                    try {
                        holder.timeText = convertView.findViewById(R.id.timestamp);
                        holder.progressBar = convertView.findViewById(R.id.progressBar);
                        holder.statusIcon = convertView.findViewById(R.id.msg_status);
                        holder.ackText = convertView.findViewById(R.id.tv_ack);
                        holder.deliveredText = convertView.findViewById(R.id.tv_delivered);
                        holder.headIcon = convertView.findViewById(R.id.iv_userhead);
                        holder.pictureView = convertView.findViewById(R.id.iv_sendPicture);
                        holder.userIdText = convertView.findViewById(R.id.tv_userid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "AUDIO_FILE":
                    try {
                        holder.timeText = convertView.findViewById(R.id.timestamp);
                        holder.progressBar = convertView.findViewById(R.id.pb_sending);
                        holder.statusIcon = convertView.findViewById(R.id.msg_status);
                        holder.ackText = convertView.findViewById(R.id.tv_ack);
                        holder.deliveredText = convertView.findViewById(R.id.tv_delivered);
                        holder.headIcon = convertView.findViewById(R.id.iv_userhead);
                        holder.voiceIcon = convertView.findViewById(R.id.iv_voice);
                        holder.lengthText = convertView.findViewById(R.id.tv_length);
                        holder.userIdText = convertView.findViewById(R.id.tv_userid);
                        holder.unreadVoiceIcon = convertView.findViewById(R.id.iv_unread_voice);
                        holder.bubbleLayout = convertView.findViewById(R.id.bubble); // 语音消息气泡
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "TEXT":
                    try {
                        holder.timeText = convertView.findViewById(R.id.tv_time);
                        holder.progressBar = convertView.findViewById(R.id.pb_sending);
                        holder.statusIcon = convertView.findViewById(R.id.iv_status_send);
                        holder.ackText = convertView.findViewById(R.id.tv_ack_send);
                        holder.deliveredText = convertView.findViewById(R.id.tv_delivered_send);
                        holder.headIcon = convertView.findViewById(R.id.iv_head);
                        holder.contentText = convertView.findViewById(R.id.tv_content);
                        holder.userIdText = convertView.findViewById(R.id.tv_user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // The holder is stored on the row so later calls skip findViewById. The list reuses a
            // view only for the same getItemViewType value, so the cached holder fits the layout.
            convertView.setTag(holder);
        } else {
            // Reused views keep the visibility and listeners set for an earlier message, which is
            // why every branch below resets what it shows.
            holder = (ViewHolder) convertView.getTag();
        }

        Msg content = chatMsg.getMsg();

        String payload = "";
        try {
            // Payload bytes are decoded with the platform default charset; a missing message or
            // payload leaves payload as "".
            payload = new String(content.getPayload());
            Logger.d("转化后的字符串:" + payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long timeStamp = content.getTimestamp();
        // 设置时间
        setTimeLabel(holder.timeText, timeStamp, position);

        // 加载头像
        loadHeadImage(KYunHealthApplication.getInstance().getShareAvatar(),
                holder.headIcon);

        // Only sent rows handle the ack state. A received row, or one with an empty from account
        // (-1), leaves the status icon untouched.
        if (TYPE_SENT_MSG == resolveSenderType(chatMsg.getFromAccount())) {
            //            isAck:0 未发送成功, 1:成功 只有 发送着的消息带 ACK 标识
            String ack = chatMsg.getIsAck();
            if (TextUtils.equals("0", ack)) {
                // 若用户离线，加载发送失败的图标, 并定义发送按钮 重新点击发送
                holder.statusIcon.setVisibility(View.VISIBLE);

                // position and chatMsg are final captures, so the listener resends the message
                // bound at this moment.
                holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发送消息
                        resendMessage(position, chatMsg);
                    }
                });
            } else {
                // 如果发送成功或未标记, 隐藏Ack标识
                holder.statusIcon.setVisibility(View.GONE);
                // Clearing the listener matters because a recycled view could still carry the
                // resend handler of a previously failed message.
                holder.statusIcon.setOnClickListener(null);

            }
        }

        switch (bizType) {
            case "TEXT":
                // Text rows have no upload in progress, so the spinner is hidden every time the
                // row is bound.
                holder.progressBar.setVisibility(View.GONE);
                // 加载文本信息
                showTextContent(holder.contentText, payload);
                break;
            case "PIC_FILE":
                showPictureMessage(payload, holder.pictureView);
                break;
            case "AUDIO_FILE":
                // 显示音频消息
                boolean isSentMessage = TYPE_SENT_MSG == resolveSenderType(chatMsg
                        .getFromAccount());
                // isSentMessage decides both the bubble icons and the unread marker handling
                // inside setupVoiceMessage.
                setupVoiceMessage(isSentMessage, chatMsg, holder);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * 创建 ItemView
     *
     * @param chatMsg 聊天消息
     * @param position 位置
     * @return View
     */
    private View createItemView(ChatMsg chatMsg, int position) {
        // Picks one of six layouts from bizType and sender, mirroring getItemViewType. Inflating
        // with a null root means the root layout_ attributes of each row XML are not applied.
        String fromAccount = chatMsg.getFromAccount();

        String bizType = chatMsg.getBizType();

        View convertView;
        switch (bizType == null ? "" : bizType) {
            case "PIC_FILE":
                convertView = resolveSenderType(fromAccount) == TYPE_SENT_MSG ? layoutInflater
                        .inflate(R.layout.row_sent_picture, null) : layoutInflater
                        .inflate(R.layout.row_received_picture, null);
                break;
            case "AUDIO_FILE":
                convertView = resolveSenderType(fromAccount) == TYPE_SENT_MSG ? layoutInflater
                        .inflate(R.layout.row_sent_voice, null) : layoutInflater
                        .inflate(R.layout.row_received_voice, null);
                break;
            default:
                convertView = resolveSenderType(fromAccount) == TYPE_SENT_MSG ? layoutInflater
                        .inflate(R.layout.chat_send_text, null) : layoutInflater
                        .inflate(R.layout.chat_received_text, null);
                break;
        }
        return convertView;
    }

    /**
     * 设置聊天消息展示时间
     * 相邻的聊天消息，发送时间一致，仅第一条消息展示
     *
     * @param labelView 时间展示View
     * @param timeStamp 时间戳
     * @param position 位置
     */
    private void setTimeLabel(TextView labelView, long timeStamp, int position) {
        // The first row always shows its time because there is no earlier message to compare with.
        if (position == 0) {
            String timeString = DateUtils.formatTime(new Date(timeStamp));
            labelView.setText(timeString);
            labelView.setVisibility(View.VISIBLE);
        } else {
            ChatMsg preMessage = null;
            // For position 3 the previous message is index 2. The label is hidden when
            // DateUtils.isCloseTime reports the two timestamps as close, otherwise the formatted
            // time is shown.
            if (position < messages.size()) {
                preMessage = messages.get(position - 1);
            }
            //判断是否与上一条消息时间一致
            if (preMessage != null && DateUtils.isCloseTime(timeStamp,
                    preMessage.getMsg().getTimestamp())) {
                labelView.setVisibility(View.GONE);
            } else {
                String timeString = DateUtils.formatTime(new Date(timeStamp));
                labelView.setText(timeString);
                labelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置聊天消息头像
     *
     * @param avatarUrl 头像地址
     * @param userHeadIconView 用户头像
     */
    private void loadHeadImage(String avatarUrl, ImageView userHeadIconView) {
        // Every row, sent or received, gets the application's shared avatar;
        // kyun_more_head_photo_icon is passed as the error image.
        ImageLoader.loadImageWithError(context, avatarUrl,
                R.drawable.kyun_more_head_photo_icon, userHeadIconView);
    }


    /**
     * 消息发送方
     */
    private static final int TYPE_SENT_MSG = 1;
    /**
     * 消息接收方
     */
    private static final int TYPE_RECEIVED_MSG = 0;

    /**
     * 根据 消息中的 from 账户 和 自己的账户比较 来识别 发送方身份
     *
     * @return 1 自己 0对方
     */
    private int resolveSenderType(String fromAccount) {
        // An empty from account gives -1, neither sender nor receiver. Callers only test for 1, so
        // such messages are treated as received.
        if (TextUtils.isEmpty(fromAccount)) {
            return -1;
        }
        return TextUtils.equals(fromAccount, myAccount) ? TYPE_SENT_MSG
                : TYPE_RECEIVED_MSG;
    }

    /**
     * 重新发送
     *
     * @param position 位置
     * @param chatMsg 聊天消息
     */
    private void resendMessage(int position, ChatMsg chatMsg) {
        // 检查在线状态
        if (MimcManager.getInstance().getOnlineStatus() == null || MimcManager.getInstance().getOnlineStatus() != MIMCConstant.OnlineStatus.ONLINE) {
            ToastUtil.showToast(context, "您已掉线,请重新登录");
        } else {
            Msg content = chatMsg.getMsg();

            String payload = "";
            try {
                payload = new String(content.getPayload());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String bizType = chatMsg.getBizType();
            // Text is resent as its decoded payload string, with the message's own id and an empty
            // duration.
            if (TextUtils.equals(bizType, "TEXT")) {
                MimcManager.getInstance().uploadMessage(
                        KYunHealthApplication.getInstance().getLoginId(),
                        chatAccount,
                        content.getMsgId(),
                        payload,
                        bizType,
                        position, "");
            } else {
                // A payload starting with "http" is handed to sendChatMessage together with the
                // whole message.
                if (payload.startsWith("http")) {
                    MimcManager.getInstance().sendChatMessage(chatAccount, chatMsg, position);
                } else {
                    // Any other payload is taken as a local file path and uploaded as a File,
                    // carrying the stored duration for audio.
                    MimcManager.getInstance().uploadMessage(
                            KYunHealthApplication.getInstance().getLoginId(),
                            chatAccount,
                            content.getMsgId(),
                            new File(payload),
                            bizType,
                            position, content.getDuration());
                }
            }
        }
    }

    private void showTextContent(TextView contentText, String content) {
        Logger.d("    payload==" + content + "     mAccount==" + myAccount);
        // The payload is run through SmileUtils.getSmiledText, and the result is set as SPANNABLE
        // so its spans stay editable.
        Spannable span = SmileUtils.getSmiledText(context, content);
        // 设置内容
        try {
            contentText.setText(span, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the widgets found for one row. Fields outside the row's layout family stay null, e.g.
     * pictureView is only set for PIC_FILE rows.
     */
    private class ViewHolder {
        TextView timeText;
        TextView contentText;
        TextView ackText;
        TextView deliveredText;
        ProgressBar progressBar;
        ImageView headIcon;
        ImageView statusIcon;
        ImageView pictureView;
        TextView userIdText;
        ImageView voiceIcon;
        ImageView unreadVoiceIcon;
        TextView lengthText;
        LinearLayout bubbleLayout;
    }


    /**
     * 设置语音消息，包括长度和显示方式
     */
    private void setupVoiceMessage(boolean isSend, final ChatMsg chatMsg, final ViewHolder holder) {
        try {
            Msg content = chatMsg.getMsg();

            // Duration is kept as a string of whole seconds; an empty or non-numeric value leaves
            // length at 0.
            String audioLength = content.getDuration();

            int length = 0;

            if (!TextUtils.isEmpty(audioLength)) {
                try {
                    length = Integer.parseInt(audioLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // A zero or unparsable length is shown as 1 second rather than 0.
            holder.lengthText.setText(length == 0 ? "1 ″" : audioLength + "″");

            // Width grows 10 dp per second from a 60 dp base and is capped at 180 dp. For example,
            // 5 s gives 110 dp and 15 s gives 210, which is capped to 180.
            int aLength = length * 10;
            int voiceLength = aLength + 60;

            voiceLength = voiceLength > 180 ? 180 : voiceLength;

            holder.lengthText.setWidth(com.elvitec.android.health.trtc.call.ui.Utils.dip2px(context, voiceLength));

            // The bubble, not just the icon, starts playback; the listener also gets the icons,
            // this adapter and the activity.
            holder.bubbleLayout.setOnClickListener(new VoicePlayClickListener(isSend,
                    chatMsg, holder.voiceIcon,
                    holder.unreadVoiceIcon, this, (Activity) context));
            // The animated icon is shown only when this message id is the activity's pendingUrl
            // and playback is running, so a rebind during playback keeps the animation.
            if (((ChatActivity) context).pendingUrl != null
                    && ((ChatActivity) context).pendingUrl.equals(chatMsg.getMsg().getMsgId()) && VoicePlayClickListener.isPlaying) {
                if (isSend) {
                    holder.voiceIcon.setImageResource(R.drawable.voice_to_icon);
                } else {
                    holder.voiceIcon.setImageResource(R.drawable.voice_from_icon);
                }
                // The voice_to_icon and voice_from_icon resources must be animation lists, or this
                // cast throws and the outer catch ends binding.
                final AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
                animationDrawable.start();
            } else {
                if (isSend) {
                    holder.voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
                } else {
                    holder.voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
                }
            }
            // Only received voice messages show the unread marker; a status of "1" hides it while
            // INVISIBLE keeps its space.
            if (!isSend) {
                if (TextUtils.equals("1", content.getStatus())) {
                    holder.unreadVoiceIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.unreadVoiceIcon.setVisibility(View.VISIBLE);
                }
            }

            String payload = new String(content.getPayload());

            // The name keeps the leading "/" and drops hyphens, so ".../a-b.amr" becomes "/ab.amr"
            // and can be appended straight to the directory path. A payload without "/" makes
            // substring throw, and the outer catch swallows it.
            String audioName = payload.substring(payload.lastIndexOf("/")).replace("-", "");

            String localUri = AppInitHelper.getInstance().getVoiceDir().getAbsolutePath() + audioName;

            Logger.d("语音文件地址:" + localUri + "  ->  " + payload);
            File localFile = new File(localUri);
            // An existing file is reused without downloading, and its path is stored on the
            // message for playback.
            if (localFile.exists() && localFile.isFile()) {
                Logger.d("语音文件已存在");
                chatMsg.setLocalUri(localUri); // 文件已经存在在本地了 直接添加地址即可
            } else {
                // Otherwise the payload is downloaded to localUri, and the message gets its local
                // path only in onSuccess.
                UpdateUtils.downloadFile(payload, localUri,
                        "AUDIO_FILE", new UpdateUtils.DownloadListener2() {
                            @Override
                            public void onSuccess() {
                                Logger.d("语音文件下载成功");
                                chatMsg.setLocalUri(localUri);
                            }

                            @Override
                            public void onProgress(int progress, String url) {
                                Logger.d("下载中" + progress);
                            }

                            @Override
                            public void onError(int errCode, String errMessage) {
                                // On failure only a log line is written, so the message keeps no
                                // local path and the next bind tries the download again.
                                Logger.d("下载失败:" + errMessage);
                            }
                        });
            }
        } catch (Exception e) {
            // Any failure here, such as a context that is not a ChatActivity, leaves the remaining
            // widgets of this row unbound.
            e.printStackTrace();
        }
    }


    private void showPictureMessage(final String payload, ImageView contentImage) {
        try {
            // The payload, whether remote URL or local path, is passed unchanged to PhotoLoader.
            PhotoLoader.getInstance().loadImage(context, payload, contentImage);
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //预览图片
                    // Tapping opens ShowBigImage with the same payload under the "remotepath"
                    // extra.
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("remotepath", payload);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
