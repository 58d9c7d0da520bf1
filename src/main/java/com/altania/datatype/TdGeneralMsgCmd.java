/*
 * Bundles one message command: source and destination package names, a numeric event id and level,
 * and an untyped payload. The fields are public and are also reachable through getters and
 * setters, which store values without checks. toString renders all five fields for logging.
 */
package com.altania.datatype;

import app.text.CommandHelper;

public class TdGeneralMsgCmd {
    public String destPkgName;
    /**
     * Any object may be stored here; toString prints it through its own toString, or as null when
     * unset, and readers must cast it themselves.
     */
    public Object eventData;
    /**
     * Id and level start at -1, while both package names start as null.
     */
    public int eventId = -1;
    public int eventLevel = -1;
    public String srcPkgName;

    public String getDestPkgName() {
        return this.destPkgName;
    }

    public Object getEventData() {
        return this.eventData;
    }

    public int getEventId() {
        return this.eventId;
    }

    public int getEventLevel() {
        return this.eventLevel;
    }

    public String getSrcPkgName() {
        return this.srcPkgName;
    }

    public void setDestPkgName(String destPkgName) {
        this.destPkgName = destPkgName;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }

    public void setSrcPkgName(String srcPkgName) {
        this.srcPkgName = srcPkgName;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommandHelper.newBuilder("TdGeneralMsgCmd{srcPkgName='");
        builder = CommandHelper.appendWithChar(builder, this.srcPkgName, '\'', ", destPkgName='");
        builder = CommandHelper.appendWithChar(builder, this.destPkgName, '\'', ", eventId=");
        builder.append(this.eventId);
        builder.append(", eventLevel=");
        builder.append(this.eventLevel);
        builder.append(", eventData=");
        builder.append(this.eventData);
        builder.append('}');
        return builder.toString();
    }
}
