/*
 * Wraps one MIMC messaging user for one-to-one chat and connects it to the app's UI and business
 * server. login creates the MIMCUser and registers three inner handlers. These handlers share the
 * token, account and listener fields. An incoming message for this account reaches the UI listener
 * when the chat screen is on top and the sender is the current partner; otherwise it becomes a
 * notification. Outgoing content is first posted by uploadMessage, and the server's reply decides
 * whether storeMessage also sends it through MIMC. login must succeed before sendChatMessage, or
 * storeMessage with isSendSuccess true, because both dereference user.
 */
package com.elvitec.android.health.mimc.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.ChatBean;
import com.elvitec.android.health.mimc.bean.ChatMsg;
import com.elvitec.android.health.mimc.bean.Msg;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ThreadUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * MIMC聊天工具类
 */
public class MimcManager {
    // 定义UI回调接口
    public interface MessageListener {
        void onStatusChanged(MIMCConstant.OnlineStatus status);
        /**
         * resId is passed through from the sending calls; incoming messages from handleMessage
         * arrive with -1.
         */
        void onMessageReceived(ChatMsg msg, int resId);
        void onSendTimeout(MIMCMessage msg);
        void onServerAck(MIMCServerAck serverAck);
        void onMessageSent(ChatMsg msg, int resId);
        /**
         * When isTrue is true, message holds the raw server response body; when false, it holds a
         * fixed error text.
         */
        void onHistoryLoaded(String message, boolean isTrue);
    }

    // 小米云服务的AppID，用于客户端的接入认证
    private long appId = 2882303761517231011L;
    // MIMC服务地址
    private String serverUrl = "https://mimc.chat.xiaomi.net/";

    // MIMC用户的账号
    private String account = "";
    private volatile int state = stateIdle;
    // MIMC Token，登录时传入
    private String token = "";
    // 当前对于用户的chatID
    private String currentChatId = "";
    // 返回MIMC用户
    public MIMCUser getUser() {
        return user;
    }
    public MIMCConstant.OnlineStatus getOnlineStatus(){
        return onlineStatus;
    }

    /**
     * Stays null until the SDK reports its first status change. OnlineStatusHandler writes it, and
     * getLaunchIntent reads it to decide whether a notification tap opens the chat.
     */
    private MIMCConstant.OnlineStatus onlineStatus;

    // 操作回调
    private MessageListener listener;

    /**
     * Eager singleton, so every caller shares the same user, account, token and listener.
     */
    private static final MimcManager instance = new MimcManager();

    // 超时时间（毫秒）
    public static int timeoutMillis = 30 * 1000;

    // 当前MIMC用的状态
    public static int
            stateIdle = 0, stateConnecting = 1, stateOnline = 2, stateOffline = 3;
    
    // MIMC 用户
    private MIMCUser user;

    public static MimcManager getInstance () {
        return instance;
    }

    // 拉取Sdk用的Token
    class TokenFetcher implements MIMCTokenFetcher {
        @Override
        public String fetchToken() {
            // Returns whatever login stored last. login assigns token before its early return for
            // an unchanged account, so calling it again with the same name still refreshes the
            // token handed to the SDK.
            return token;
        }
    }

    // MIMCMessageHandler
    class MessageHandler implements MIMCMessageHandler {

        // 处理单聊消息
        @Override
        public void handleMessage(List<MIMCMessage> packets) {
            Logger.i("收到新消息");
            // Each packet is handled on its own: it is either dispatched to the UI or turned into
            // a notification.
            for (int index = 0; index < packets.size(); index++) {
                 MIMCMessage packet = packets.get(index);
                  // 消息接收方不是当前账号时不处理
                 if (!TextUtils.equals(packet.getToAccount(),account)){
                     continue;
                 }
                 // The payload is parsed and shown in the UI only when the chat screen is the top
                 // activity; in every other case the packet goes straight to the notification
                 // path.
                 if (ActivityStackManager.getInstance().getStackSize() > 0 &&
                         ActivityStackManager.getInstance().getTopActivity() instanceof ChatActivity) {
                         Msg chatMsg;
                         try {
                             Logger.d("正确消息:" + new String(packet.getPayload()));
                             // The payload is parsed as a Msg JSON object. If parsing throws, a
                             // Msg wrapping the raw bytes and the receive time is built instead,
                             // so the message still appears.
                             chatMsg = JSON.parseObject(new String(packet.getPayload()), Msg.class);
                         } catch (Exception e) {
                             e.printStackTrace();
                             Logger.d("异常消息:" + new String(packet.getPayload()));
                             chatMsg = new Msg();
                             chatMsg.setTimestamp(System.currentTimeMillis());
                             chatMsg.setPayload(packet.getPayload());
                         }
                         ChatMsg chatPayload = new ChatMsg();
                         chatPayload.setBizType(packet.getBizType());
                         chatPayload.setFromAccount(packet.getFromAccount());
                         chatPayload.setMsg(chatMsg);
                         chatPayload.setSingle(true);
                         // Reads the partner account from the chat screen and caches it in
                         // currentChatId.
                         String current = fetchCurrentChatId();
                         if (TextUtils.equals(current,packet.getFromAccount())){
                             // Passes -1 as resId, while the sending paths forward the caller's
                             // resId.
                             dispatchMessage(chatPayload, -1);
                         } else {
                             // 发送消息到通知栏
                             NotificationHelper.getInstance().setCallback(buildNotificationConfig()).notifyMessage(packet, false);
                         }
                 } else {
                     // 不在聊天页面时发送通知
                     NotificationHelper.getInstance().setCallback(buildNotificationConfig()).notifyMessage(packet, false);
                 }
            }
        }

        // 处理群聊消息
        @Override
        public void handleGroupMessage(List<MIMCGroupMessage> packets) {
        }

        @Override
        public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> mimcGroupMessages) {
        }

        // 处理发送单聊消息超时
        @Override
        public void handleSendMessageTimeout(MIMCMessage packet) {
            Logger.i("handleSendMessageTimeout超时");

            // With no listener registered, a timeout is only logged.
            if (listener != null) {
                listener.onSendTimeout(packet);
            }
        }

        // 处理发送群聊消息超时
        @Override
        public void handleSendGroupMessageTimeout(MIMCGroupMessage packet) {
        }

        // 处理发送无限大群消息超时
        @Override
        public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage packet) {
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            Logger.d("serverAck" + serverAck.getDesc());
            if (listener != null) {
                listener.onServerAck(serverAck);
            }
        }
    }

    /**
     * 通知栏构建者 入口
     */
    private NotificationHelper.MessageCallback buildNotificationConfig() {
        // Supplies the title, launch intent and icon that NotificationHelper uses to build a
        // notification for a received packet.
        return new NotificationHelper.MessageCallback() {

            @Override
            public String getTitle(MIMCMessage message) {
                String notificationSummary = getMessageSummary(message,KYunHealthApplication.getInstance());

                String bizType = message.getBizType();
                // A null or empty bizType counts as TEXT, the same default that getMessageSummary
                // uses.
                if (bizType == null || bizType.isEmpty()) { // 默认为TEXT
                    bizType = "TEXT";
                }

                if (TextUtils.equals(bizType, "TEXT")) {
                    // Replaces every bracketed run of two or three characters with the emoji
                    // placeholder. For example, "ok[abc]" becomes "ok[表情]". For TEXT the summary
                    // is the prompt resource string, so the replacement applies to that text.
                    notificationSummary = notificationSummary.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return "我的医生 : " + notificationSummary;
            }

            @Override
            public String getSubtitle(MIMCMessage packet) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(MIMCMessage packet) {
                String orgId = "";
                try {
                    // Parses the payload to get the org id and to store the sender's name and
                    // photo on the application object for the chat screen. Any parse failure is
                    // swallowed, which leaves orgId empty and the stored name and photo unchanged.
                    String payloadStr = new String(packet.getPayload());
                    Msg msg = JSON.parseObject(payloadStr, Msg.class);
                    orgId = msg.getOrgId();
                    String name = msg.getName();
                    KYunHealthApplication.getInstance().setDoctorName(TextUtils.isEmpty(name) ? "" :name);
                    String photoUrl = msg.getUserPhoto();
                    KYunHealthApplication.getInstance().setDoctorPhotoUrl(TextUtils.isEmpty(photoUrl) ? "" : photoUrl);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                // A launch intent is built only while the user is ONLINE; otherwise null is
                // returned.
                if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                    Logger.d("FromAccount"+packet.getFromAccount());
                    Intent launch = new Intent(KYunHealthApplication.getInstance(), ChatActivity.class);
                    // userId is the sender's account, so the chat screen opens on the conversation
                    // with whoever sent the packet.
                    launch.putExtra("userId",packet.getFromAccount());
                    launch.putExtra("orgId", !TextUtils.isEmpty(orgId) ? orgId : "");
                    launch.putExtra("chatType", 1);
                    return launch;
                }
                return null;
            }

            @Override
            public int getIconResId(MIMCMessage packet) {
                return R.drawable.icon_notification;
            }

            @Override
            public String formatSummary(MIMCMessage packet, int allTitleMsgCount, int allTitleCount) {
                return null;
            }

            @Override
            public int getBadgeCount(MIMCMessage packet) {
                return R.mipmap.ic_launcher;
            }
        };

    }
    // 获取资源字符串
    private String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Maps the message type to a localized label: TEXT gives the prompt string and PIC_FILE the
     * picture string. Any other type logs an error and yields "", so the notification title is
     * just the prefix.
     */
    private String getMessageSummary(MIMCMessage packet, Context context) {
        String bizType = packet.getBizType();
        if (TextUtils.isEmpty(bizType)){
            // getBizType用于区分消息的业务特征，由用户自由设置。
            bizType = "TEXT";
        }
        switch (bizType) {
            case "TEXT":
                 return getResString(context, R.string.prompt);
            case "PIC_FILE":
                return getResString(context, R.string.picture);
                default:
            Logger.e("error, unknow type");
        }
        return "";
    }

    /**
    * 获取当前对于的聊天ID
    * */
    private String fetchCurrentChatId() {
        currentChatId = ChatActivity.getInstance().getToChatUsername();
        return currentChatId;
    }

    // MIMCOnlineStatusListener
    class OnlineStatusHandler implements MIMCOnlineStatusListener {
        /**
         * 连接状态变更回调
         * @param status        当前在线状态
         * @param errType       错误类型
         * @param errReason     错误原因
         * @param errDescription    错误描述
         */
        @Override
        public void statusChange(MIMCConstant.OnlineStatus status, String errType,
                                 String errReason, String errDescription) {
            // The status is stored before the listener is called, so getOnlineStatus is current
            // even if the listener throws. The catch also lets the log line run.
            onlineStatus = status;
            try {
                if (listener != null) {
                    listener.onStatusChanged(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(String.format("-------statusChange------- status:%s errType:%s errReason:%s errDescription:%s",
                    status, errType, errReason, errDescription));
        }
    }

    // 返回当前MIMC账号
    public String getAccount() {
        return account;
    }

    // 登录，账号不为空且与当前账号不同时重新创建MIMCUser
    public MIMCUser login(String userName, String mToken) {
        // The token is updated even when userName is empty or unchanged.
        token = mToken;
        Logger.i("MIMCToken已更新");
        if(userName != null && !userName.isEmpty()){
            // If the name matches the current account, the existing user is returned without being
            // recreated.
            if (account.equals(userName)) {
                return getUser();
            }
            // Before switching to a new name, the previous user is logged out and destroyed and
            // the account is cleared, so no stale name remains if creation below fails.
            if (getUser() != null) {
                getUser().logout();
                getUser().destroy();
                user = null;
                account = "";
            }
            try {
                // The SDK keeps this user's local data under the app's external files directory.
                user = MIMCUser.newInstance(appId, userName,
                        KYunHealthApplication.getInstance().getExternalFilesDir(null).getAbsolutePath());
                user.registerTokenFetcher(new TokenFetcher());
                user.registerMessageHandler(new MessageHandler());
                user.registerOnlineStatusListener(new OnlineStatusHandler());
                // account is assigned last. If creation or registration throws, account is not set
                // to the new name, so a later login with the same name tries again instead of
                // returning early.
                account = userName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If an exception was caught, this is null when creation failed, or a partly
            // registered instance when a registration call failed.
            return user;
        }
        // A null or empty name returns null and leaves the existing user and account untouched.
        return null;
    }

    /**
     * 拉取服务器上聊天记录，默认拉取20条
     * @param toAccount 接收方用户号
     * @param fromAccount 发送人用户号
     * @param utcToTime 截止时间
     */
    public void loadChatHistory(String toAccount,String fromAccount,String utcToTime){
        // Requests 20 records with an empty bizType and extra.
        loadChatHistoryPage(toAccount,fromAccount,utcToTime,"20","","");
    }

    /**
     * 拉取服务器上聊天记录
     * @param toAccount 接收方用户号
     * @param fromAccount 发送人用户号
     * @param utcToTime 截止时间
     * @param count 拉取的记录条数
     * @param bizType 消息类型
     * @param extra 附加信息
     */
    public void loadChatHistoryPage(String toAccount,String fromAccount,String utcToTime,String count,String bizType,String extra){

        // The result arrives asynchronously through onHistoryLoaded. Both timeouts are 1000*60*10
        // = 600000 ms, which is ten minutes.
        HttpRequestFactory.postConfigRequest("/rest/sendMessage/chatHistory")
                .addParams("fromAccount",fromAccount)
                .addParams("toAccount",toAccount)
                .addParams("utcToTime",utcToTime)
                .addParams("count",count)
                .addParams("bizType",bizType)
                .addParams("extra",extra)
                .build()
               .writeTimeOut(1000 * 60 * 10)
                .readTimeOut(1000 * 60 * 10)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (listener != null){
                            listener.onHistoryLoaded("获取历史消息失败",false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                       if (listener != null){
                           // An empty body is reported as a failure with a fixed text; any other
                           // body is passed on unparsed with true.
                           if (TextUtils.isEmpty(response)){
                               listener.onHistoryLoaded("没有历史消息",false);
                           } else {
                               listener.onHistoryLoaded(response,true);
                           }
                       } else {
                           Logger.i("onHandleMIMCMsgListener为空");
                       }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                          super.inProgress(progress, total, id);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                           super.onBefore(request, id);
                    }
                });
    }
    
    // 发送消息
    public void sendChatMessage(String toAccount, ChatMsg autoPayload, int resId) {
        // Records the recipient as the current chat partner.
        currentChatId = toAccount;
        // Only the inner Msg is serialized to JSON; the biz type travels separately as the MIMC
        // biz type.
        byte[] payload = JSON.toJSONString(autoPayload.getMsg()).getBytes();

        // A non-empty packet id from sendMessage counts as accepted. In that case isAck becomes
        // "1", the UI is told, and flag "1" is posted to the server. An empty id only shows a
        // toast, with no listener call and no report.
        if (!TextUtils.isEmpty(user.sendMessage(toAccount, payload, autoPayload.getBizType()))) {
            autoPayload.setIsAck("1");
            if (listener != null) {
                listener.onMessageSent(autoPayload, resId);
            }
            reportSendError(autoPayload.getMsgId(),"1");

        } else {
           ToastUtil.showToast(KYunHealthApplication.getInstance().getApplicationContext(),"发送失败,请重试");
        }
    }

    /**
     * 上传消息到业务服务端
     */
    public void uploadMessage(String appUserId, String oppositeAccount, String msgId, Object content, String bizType, int resId, String duration){
        // Uploads the message to the business server first. Its reply decides whether storeMessage
        // also sends it through MIMC.
        PostFormBuilder post = HttpRequestFactory.postConfigRequest("/rest/sendMessage/send")
                .addParams("appUserId",appUserId)
                .addParams("oppositeAppUserId",oppositeAccount)
                .addParams("bizType",bizType)
                .addParams("msgId",msgId);
        // TEXT content is stringified. PIC_FILE and AUDIO_FILE content must be a File, or the cast
        // throws. Other types add no content field. Example: a picture file named "abc" is sent as
        // part "abc" with file name "abc.jpg".
        switch (bizType){
            case "TEXT":
                post.addParams("msg", String.valueOf(content));
                break;
            case "PIC_FILE":
                File imageFile = (File) content;
                post.addFile(imageFile.getName(),imageFile.getName()+".jpg",imageFile);
                break;
            case "AUDIO_FILE":
                File audioFile = (File) content;
                post.addParams("duration",duration);
                post.addFile(audioFile.getName(),audioFile.getName()+".amr",audioFile);
                break;
        }
        post.build()
                .writeTimeOut(1000 * 60 * 10)
                .readTimeOut(1000 * 60 * 10)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("发送消息失败:"+e.getMessage());
                        // On a network error the message is stored as failed with an empty id. The
                        // payload is the local file path (isURL false), MIMC is not used, and the
                        // empty id means no failure report is posted.
                        storeMessage(oppositeAccount,"",serializeContent(content, bizType,false),bizType,resId,false,duration);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("发送聊天消息:"+response);
                        try {
                            Gson gson = new Gson();
                            ServerBaseEntity<ChatBean> basicEntity = gson.fromJson(response, new TypeToken<ServerBaseEntity<ChatBean>>() {
                            }.getType());
                            if (basicEntity != null) {
                                // Status "200" means success. The message is then sent through
                                // MIMC with the server's id, carrying the returned content instead
                                // of the local path.
                                if (TextUtils.equals("200", basicEntity.getStatus()) ) {
                                    String contentURL = basicEntity.getData().getData();//PIC_FILE AUDIO_FILE
                                    storeMessage(oppositeAccount,basicEntity.getData().getId(),serializeContent(contentURL, bizType,true),bizType,resId,true,duration);
                                    if (TextUtils.equals(bizType,"AUDIO_FILE")){
                                        ThreadUtil.execute(new Runnable() {
                                            @Override
                                            public void run() {

                                                File file = AppInitHelper.getInstance().getAudioDir();
                                                // Runs on a background thread and moves the local
                                                // recording into the audio directory. The new name
                                                // is the URL's last segment with hyphens removed, so
                                                // ".../a-b.amr" becomes audioDir + "/ab.amr". The
                                                // result is only logged.
                                                File dst = new File(file.getAbsolutePath() + contentURL.substring(contentURL.lastIndexOf("/")).replace("-",""));
                                                boolean isRenamed = ((File) content).renameTo(dst);
                                                Logger.d("语音文件重命名结果:"+isRenamed);
                                            }
                                        });

                                    }
                                } else {
                                    // A rejected upload is stored as failed but keeps the server
                                    // id when one is present, so storeMessage posts a failure
                                    // report for it.
                                    String msgId = basicEntity.getData() != null ? basicEntity.getData().getId() : "";
                                    storeMessage(oppositeAccount, msgId,serializeContent(content, bizType,false),bizType,resId,false,duration);
                                }
                            } else {
                                storeMessage(oppositeAccount, "",serializeContent(content, bizType,false),bizType,resId,false,duration);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // An unparseable response is handled like a network error: the message
                            // is stored as failed with an empty id.
                            storeMessage(oppositeAccount, "",serializeContent(content, bizType,false),bizType,resId,false,duration);
                        }
                    }
                });
    }

    /**
     * Turns content into payload bytes. Text and server URLs are stringified, local files become
     * their absolute path, and unknown types are stringified. The encoding is the platform default
     * charset.
     */
    private byte[] serializeContent(Object content,String bizType,boolean isURL){
        switch (bizType){
            case "TEXT":
                return String.valueOf(content).getBytes();
            case "PIC_FILE":
                if (isURL){
                    return String.valueOf(content).getBytes();
                } else {
                    return ((File) content).getAbsolutePath().getBytes();
                }
            case "AUDIO_FILE":
                if (isURL){
                    return String.valueOf(content).getBytes();
                } else {
                    return ((File) content).getAbsolutePath().getBytes();
                }
            default:
                return String.valueOf(content).getBytes();
        }
    }


    // 封装消息，发送成功时经MIMC发出，并回调到ui
    public void storeMessage(String toAppAccount,String msgId, byte[] payload, String bizType, int resId, boolean isSendSuccess,String duration) {
        Logger.d("toAppAccount="+toAppAccount);
        currentChatId = toAppAccount;

        // The id is the server's message id, or "" when the upload failed before the server
        // assigned one.
        Msg msg = new Msg();
        msg.setVersion(MessageConstants.VERSION);
        msg.setMsgId(msgId);
        msg.setTimestamp(System.currentTimeMillis());
        msg.setPayload(payload);
        // Only audio messages get a duration (defaulting to "0" when empty) and status "0".
        if (TextUtils.equals(bizType,"AUDIO_FILE")){
            msg.setDuration(TextUtils.isEmpty(duration) ? "0" : duration);
            msg.setStatus("0");
        }
        // This JSON Msg is the payload sent over MIMC, the same shape handleMessage parses on the
        // receiving side.
        String jsonString= JSON.toJSONString(msg);

        ChatMsg autoPayload = new ChatMsg();
        autoPayload.setBizType(bizType);
        // The sender is the logged-in account, which is "" if login has not yet succeeded.
        autoPayload.setFromAccount(account);
        autoPayload.setMsg(msg);
        autoPayload.setSingle(true);

        if(isSendSuccess) {
            // isAck is "1" only when MIMC returns a non-empty packet id. This path needs a
            // non-null user.
            autoPayload.setIsAck(TextUtils.isEmpty(user.sendMessage(toAppAccount, jsonString.getBytes(), bizType)) ? "0" : "1");
        } else {
            autoPayload.setIsAck("0");
        }
        // The message is shown in the UI whether or not it was sent, with isAck "0" marking a
        // failure.
        dispatchMessage(autoPayload, resId);
        // A failure is reported only when there is a server id it can refer to.
        if (!TextUtils.isEmpty(msgId) && TextUtils.equals("0",autoPayload.getIsAck())){
            reportSendError(msgId,"0");
        }
    }

    /**
     * 返回接口是否发送成功
     * @param msgId 服务端返回的消息Id
     * */
    private void reportSendError(String msgId, String ackFlag) {
        // Posts the message id with flag "1" (sent) or "0" (not sent). The timeouts are 1000*600
        // ms, which is ten minutes, and both outcomes are only logged.
        HttpRequestFactory.postConfigRequest("/rest/sendMessage/checkError")
                .addParams("msgId", msgId)
                .addParams("isSuccess",ackFlag)
                .build()
                .writeTimeOut(1000 * 600)
                .readTimeOut(1000 * 600)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                          Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("返回发送失败状态:"+response);
                    }
                });
    }

    /**
     * Only one listener is held, and each call replaces the previous one. Passing null turns every
     * UI callback into a no-op.
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     *  把消息改为已读状态
     * @param msgId 消息Id
     */
    public void markMessageRead(String msgId) {

        // Sets status "1" on the server using HttpRequestFactory's default timeouts. The response
        // is only logged.
        HttpRequestFactory.postConfigRequest("/rest/sendMessage/updateStatus")
                .addParams("msgId", msgId).addParams("status", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                           Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String statusPatch, int id) {
                           Logger.e("修改已读状态:"+statusPatch);
                    }
                });
    }

    // 分发消息到ui
    public void dispatchMessage (ChatMsg chatItem, int resId) {
        // With no listener the item is dropped silently, including incoming messages for the
        // current partner.
        if (listener != null) {
            listener.onMessageReceived(chatItem, resId);
        }
    }
}
