package com.tortavia.clingsdk.bleservice;

/**
 * The band's GATT layout: its service, the four characteristics the phone writes (TX) and the four
 * it is notified on (RX), and the two header bytes that pick a TX characteristic for a queued
 * packet (missing from the tree; written from its callers).
 */
public class BuildInfo {
    public static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String TX0_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String TX1_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String TX2_UUID = "0000ffe3-0000-1000-8000-00805f9b34fb";
    public static final String TX3_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static final String RX0_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public static final String RX1_UUID = "0000ffe6-0000-1000-8000-00805f9b34fb";
    public static final String RX2_UUID = "0000ffe7-0000-1000-8000-00805f9b34fb";
    public static final String RX3_UUID = "0000ffe8-0000-1000-8000-00805f9b34fb";
    public static final String CCC_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String TX0_PACKET_ID = "FFF1";
    public static final String TX1_PACKET_ID = "FFF2";
    public static final String TX2_PACKET_ID = "FFF3";
    public static final String TX3_PACKET_ID = "FFF4";
}
