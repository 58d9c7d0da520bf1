package com.tortavia.clingsdk.network;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the SDK to its cloud, queued by ClingNetWorkService (missing from the tree;
 * written from its callers, only the members they use).
 */
public class NetworkRequest {
    // 0: a named API call, 1: an image upload
    public int mRequestType;
    public String mRequestName;
    public Map<String, Object> mParams;
    public NetworkCallback mCallback;
    // filled in by the service from the request name
    public String mUrl;
    public Map<String, String> mHeaders;
    // what the caller wants back with the answer
    public Object mExtraData;
    public Bitmap mBitmap;
    public int mImageType;

    public NetworkRequest(String requestName, Map<String, Object> params, NetworkCallback callback) {
        mRequestType = 0;
        mRequestName = requestName;
        mParams = params;
        mCallback = callback;
    }

    public NetworkRequest(String url, NetworkCallback callback) {
        mRequestType = 0;
        mUrl = url;
        mHeaders = new HashMap<String, String>();
        mCallback = callback;
    }
}
