package com.tortavia.clingsdk.model;

import java.io.Serializable;

/**
 * Who a minute data download was asked for (missing from the tree; written from its callers).
 */
public class MinuteDataRequestParamModel implements Serializable {
    public int mnUserId;
}
