package com.tortavia.clingsdk.model;

/**
 * The running stride measured by GPS (missing from the tree; written from its callers, only the
 * members they use).
 */
public class ClingStrideModel {
    // stride in cm
    public float mfDistance;
    public int mnStepRate;
}
