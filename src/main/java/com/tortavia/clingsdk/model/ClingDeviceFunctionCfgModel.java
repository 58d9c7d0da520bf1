package com.tortavia.clingsdk.model;

/**
 * Which functions one device type supports, one flag per function index 0 to 18 (missing from
 * the tree; written from its callers).
 */
public class ClingDeviceFunctionCfgModel {

    public boolean[] mbarrayDeviceCfg = new boolean[19];
}
