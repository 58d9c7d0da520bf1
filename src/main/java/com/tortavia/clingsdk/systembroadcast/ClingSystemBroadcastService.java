/*
 * Declares the intent action strings for phone events that are passed on to the band. These cover
 * incoming, answered and missed calls, SMS, voice mail, calendar, email and notification
 * categories. Each string is a shared prefix followed by the constant's own name. A sender and a
 * receiver only match when both use these exact constants.
 */
package com.tortavia.clingsdk.systembroadcast;

/**
 * Names of the phone events (calls, messages, app notifications) passed on to the band (missing
 * from the tree; written from its callers).
 */
public class ClingSystemBroadcastService {
    /**
     * Each call state has its own action rather than one action with an extra, so a receiver
     * registers every action it handles.
     */
    public static final String ACTION_CLING_SN_MSG_INCOMING_CALL = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_INCOMING_CALL";
    public static final String ACTION_CLING_SN_MSG_INCOMING_CALL_OFFHOOK = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_INCOMING_CALL_OFFHOOK";
    public static final String ACTION_CLING_SN_MSG_MISSED_CALL = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_MISSED_CALL";
    public static final String ACTION_CLING_SN_MSG_SMS = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_SMS";
    public static final String ACTION_CLING_SN_MSG_VOICE_MAIL = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_VOICE_MAIL";
    public static final String ACTION_CLING_SN_MSG_CALENDAR = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_CALENDAR";
    public static final String ACTION_CLING_SN_MSG_EMAIL = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_EMAIL";
    public static final String ACTION_CLING_SN_MSG_NEWS = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_NEWS";
    public static final String ACTION_CLING_SN_MSG_FITNESS_HEALTH = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_FITNESS_HEALTH";
    /**
     * The name and its action string share the spelling BUSSNESS, so a receiver has to match that
     * exact text.
     */
    public static final String ACTION_CLING_SN_MSG_BUSSNESS_FINANCE = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_BUSSNESS_FINANCE";
    public static final String ACTION_CLING_SN_MSG_LOCATION = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_LOCATION";
    public static final String ACTION_CLING_SN_MSG_ENTERTAINMENT = "com.tortavia.cling.sn.ACTION_CLING_SN_MSG_ENTERTAINMENT";
}
