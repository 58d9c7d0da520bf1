/*
 * Carries one event report as a sub-command number, an event type and a text value, reached
 * through plain getters and setters and printed by toString.
 */
package com.altania.datatype;

import app.text.CommandHelper;

public class TdGeneralEventReport {
    /**
     * -1 and the empty string are the starting values, so an untouched report prints as subCmd=-1,
     * eventType=-1, value=''.
     */
    public int subCmd = -1;
    public int eventType = -1;
    public String value = "";

    public int getEventType() {
        return this.eventType;
    }

    public int getSubCmd() {
        return this.subCmd;
    }

    public String getValue() {
        return this.value;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setSubCmd(int subCmd) {
        this.subCmd = subCmd;
    }

    /**
     * A null passed here is kept, and toString then shows value='null'.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommandHelper.newBuilder("TdGeneralEventReport{subCmd=");
        builder.append(this.subCmd);
        builder.append(", eventType=");
        builder.append(this.eventType);
        builder.append(", value='");
        builder.append(this.value);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
