/*
 * Wraps a list of generic message items with a timestamp, a message-type string and a numeric type
 * id, all mapped by Gson to tgm_ keys. The items are TdGenericMsgItem objects, so one message
 * serializes as a nested JSON array of item objects.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.text.CommandHelper;

public class TdGenericMsg {
    /**
     * Set when the object is constructed; Gson builds objects through the no-argument constructor,
     * so JSON without tgm_time_stamp keeps the creation time.
     */
    @Expose
    @SerializedName("tgm_time_stamp")
    public long timeStamp = System.currentTimeMillis();
    @Expose
    @SerializedName("tgm_msg_type")
    public String msgType;
    @Expose
    @SerializedName("tgm_digi_type_id")
    public long digiTypeId;
    /**
     * 16 is only the starting capacity; the list begins empty.
     */
    @Expose
    @SerializedName("tgm_list")
    public List<TdGenericMsgItem> tgmList = new ArrayList<>(16);

    public long getDigiTypeId() {
        return this.digiTypeId;
    }

    public String getMsgType() {
        return this.msgType;
    }

    /**
     * Returns the live list, so callers add items to it directly; setTgmList replaces it, and a
     * null set there prints as tgmList=null.
     */
    public List<TdGenericMsgItem> getTgmList() {
        return this.tgmList;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setDigiTypeId(long digiTypeId) {
        this.digiTypeId = digiTypeId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTgmList(List<TdGenericMsgItem> tgmList) {
        this.tgmList = tgmList;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommandHelper.newBuilder("TdGenericMsg{timeStamp=");
        builder.append(this.timeStamp);
        builder.append(", msgType=");
        builder.append(this.msgType);
        builder.append(", digiTypeId=");
        builder.append(this.digiTypeId);
        builder.append(", tgmList=");
        builder.append(this.tgmList);
        builder.append('}');
        return builder.toString();
    }
}
