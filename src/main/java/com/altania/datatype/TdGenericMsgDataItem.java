/*
 * Holds one typed measurement as an integer type code, a numeric value and its raw text, with Gson
 * names under the gmdi_ prefix.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

import app.text.CommandHelper;

public class TdGenericMsgDataItem {
    @SerializedName("gmdi_type")
    public int type;
    @SerializedName("gmdi_value")
    public double value;
    @SerializedName("gmdi_raw_value")
    public String rawValue;

    public String getRawValue() {
        return this.rawValue;
    }

    public int getType() {
        return this.type;
    }

    public double getValue() {
        return this.value;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The double is quoted in the output, so a value of 1.5 appears as value='1.5'.
        StringBuilder builder = CommandHelper.newBuilder("TdGenericMsgDataItem{type=");
        builder.append(this.type);
        builder.append(", value='");
        builder.append(this.value);
        builder.append('\'');
        builder.append(", rawValue=");
        builder.append(this.rawValue);
        builder.append('}');
        return builder.toString();
    }
}
