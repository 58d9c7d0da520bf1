package com.tortavia.clingsdk.devicemodel;

/**
 * A GPS workout record from the band (missing from the tree; written from its callers, only the
 * members they use).
 */
public class PERIPHERAL_GOGPS_UPSTREAMDATA {
    public long timestamp;
    public long secondindex;
    public float distance_km;
    public float kcal;
}
