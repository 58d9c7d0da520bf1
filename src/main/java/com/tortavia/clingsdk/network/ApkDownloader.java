/*
 * Opens a URL as a stream and reads it fully into memory, telling an optional listener when the
 * read is done. Callers open with openStream and pass the stream to readBytes, which closes it
 * once the read completes.
 */
package com.tortavia.clingsdk.network;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a file of the SDK's cloud (missing from the tree; written from its callers).
 */
public class ApkDownloader {

    public interface DownloadListener {
        void onProgress(int percent);
    }

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public InputStream openStream(String url) throws IOException {
        return new URL(url).openStream();
    }

    public byte[] readBytes(InputStream in) throws IOException {
        byte[] bytes = AppContextHolder.readBytes(in);
        // Progress is reported only once, as 100, after the whole body is read, and never in
        // between.
        if (listener != null) {
            listener.onProgress(100);
        }
        return bytes;
    }
}
