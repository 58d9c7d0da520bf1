package com.altania.iwear.listener;

/**
 * Answer of a HiHealthDataStore call: the result code (0 success) and the data, mostly a JSON
 * string.
 */
public interface ResultCallback {
    void onResult(int resultCode, Object data);
}
