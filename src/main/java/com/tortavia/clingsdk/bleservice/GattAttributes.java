package com.tortavia.clingsdk.bleservice;

/**
 * The band's characteristics whose values go to the device layer, E1 to E4 (missing from the
 * tree; written from its callers): the four RX characteristics of BuildInfo.
 */
public class GattAttributes {
    public static final String CHAR_UUID_E1 = BuildInfo.RX0_UUID;
    public static final String CHAR_UUID_E2 = BuildInfo.RX1_UUID;
    public static final String CHAR_UUID_E3 = BuildInfo.RX2_UUID;
    public static final String CHAR_UUID_E4 = BuildInfo.RX3_UUID;
}
