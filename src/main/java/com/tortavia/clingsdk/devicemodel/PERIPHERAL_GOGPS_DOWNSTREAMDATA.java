package com.tortavia.clingsdk.devicemodel;

/**
 * GPS assistance data for the band (missing from the tree; written from its callers, only the
 * members they use).
 */
public class PERIPHERAL_GOGPS_DOWNSTREAMDATA {
    public int checksumsize;
}
