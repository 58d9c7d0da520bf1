/*
 * Holds four public, mutable integer settings describing how a notification is sent: the message
 * type and three format choices. toString builds a debug string naming each field through
 * CommandHelper's builder helpers.
 */
package notify.params;

import app.text.CommandHelper;

/**
 * 通知配置参数
 */
public class NotifySendParam {

    public int msgType;                      //消息类型
    public int yellowPagesFormat;            //黄页格式
    public int contentSignFormat;            //[内容签名]
    public int incomingNumberFormat;         //[来电号码]

    @Override
    public String toString() {
        return CommandHelper.appendIntChar(CommandHelper.newBuilder("NotifySendParam{msgType=").append(msgType)
                .append(", yellowPagesFormat=").append(yellowPagesFormat)
                .append(", contentSignFormat=").append(contentSignFormat)
                .append(", incomingNumberFormat="), incomingNumberFormat, '}');
    }
    
}
