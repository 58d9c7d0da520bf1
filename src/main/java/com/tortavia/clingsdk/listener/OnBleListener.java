package com.tortavia.clingsdk.listener;

/**
 * Listeners the app gives the SDK (missing from the tree; written from its callers).
 */
public interface OnBleListener {

    interface OnBleFildDownloadListener {
        void onFileDownloadProgress(double progress);

        void onFileDownloadFailed(int errorCode, String message);

        void onFileDownloadBleConnected();

        void onFileDownloadBleDisconnected();

        void onFileDownloadSucceeded();
    }
}
