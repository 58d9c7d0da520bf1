/*
 * Posts raw image bytes to the service's upload endpoint, with type, device and version as query
 * parameters, and reports any status other than 200 to the request's callback.
 */
package com.tortavia.clingsdk.network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an image of the user to the SDK's cloud (missing from the tree; written from its
 * callers).
 */
public class ImageUploader {

    public static void upload(int imageType, byte[] imageData, String deviceId, String appVersion, NetworkRequest nr)
            throws Exception {
        // The device id and version are appended as they are, so they must hold only characters
        // valid in a URL query.
        HttpURLConnection connection = (HttpURLConnection) new URL(ClingNetWorkService.mServerBaseUrl
                + "file/picture/upload?type=" + imageType + "&device=" + deviceId + "&version=" + appVersion)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setReadTimeout(ClingNetWorkService.NETWORK_TIMEOUT_LONG);
        connection.setDoOutput(true);
        int code;
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(imageData);
            } finally {
                out.close();
            }
            code = connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
        // A 200 status produces no callback at all, and any other status is passed as a boxed
        // Integer result.
        if (nr.mCallback != null && code != 200) {
            nr.mCallback.onFailure(nr, Integer.valueOf(code));
        }
    }
}
