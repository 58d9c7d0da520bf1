package com.tortavia.clingsdk.model;

/**
 * A call or message to show on the band (missing from the tree; written from its callers, only
 * the members they use).
 */
public class ClingCallSmsModel {
    // 4: a text message
    public int mnType;
    public String mstrNameOrPhoneNo;
    public String mstrText;
}
