/*
 * Reports whether the device has a usable network by asking the ConnectivityManager for the active
 * network and logging what it finds.
 */
package com.tortavia.clingsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    private static final String TAG = "r";
    protected static Context appContext;

    /**
     * Returns true only when a context is given, the connectivity service exists, and the active
     * network is both connected and available; any exception is caught and counts as no
     * connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            // Enabling the tag on each call lets the info messages below pass TagLogger's tag
            // filter.
            TagLogger.enableTag(TAG);

            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity == null) {
                    TagLogger.info(TAG, "active network: no connectivity service");
                    connected = false;
                } else {
                    NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();

                    TagLogger.info(TAG, "active network: " + activeInfo);

                    if (activeInfo != null && activeInfo.isConnected()
                            && activeInfo.isAvailable() ) {
                        connected = true;
                        TagLogger.info(TAG, "connected network: " + activeInfo);
                    }
                }

            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return connected;
    }
}
