package com.altania.datatype;

/**
 * 字典文件摘要的一项：键、值类型和值
 */
public class CommonDictFileSummaryData {
    public int key;
    public int valueType;
    public String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
