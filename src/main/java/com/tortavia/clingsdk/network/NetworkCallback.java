package com.tortavia.clingsdk.network;

import org.apache.http.HttpResponse;

import java.util.HashMap;

/**
 * What the caller of a network request hears back (missing from the tree; written from its
 * callers). A caller overrides the answers it uses.
 */
public abstract class NetworkCallback {

    public void onFailure(NetworkRequest request, Object result) {
    }

    public boolean onHttpResponse(NetworkRequest request, HttpResponse response) {
        return false;
    }

    // the parsed answer; false lets the service treat it as not handled
    public boolean onSuccess(NetworkRequest request, HashMap<String, Object> result) {
        return false;
    }

    // the answer as text
    public void onResponse(NetworkRequest request, String result) {
    }

    public void onFileDownloaded(NetworkRequest request, Object result) {
    }
}
