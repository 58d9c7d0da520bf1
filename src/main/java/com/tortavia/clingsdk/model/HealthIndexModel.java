package com.tortavia.clingsdk.model;

/**
 * The health index of one day from the SDK's cloud (missing from the tree; written from its
 * callers, only the members they use).
 */
public class HealthIndexModel {

    // epoch seconds
    public long mlTimestamp;

    public int mnLevel;

    public int mnHealthIndex;
}
