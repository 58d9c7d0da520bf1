package com.tortavia.clingsdk.devicemodel;

/**
 * The packet on its way to the band (missing from the tree; written from its callers).
 */
public class SEND_PACKET_STATE {
    public byte[] data;
    public long sendTime;
    public boolean sent;
}
