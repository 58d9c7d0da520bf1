package com.altania.tdwatchfacemgr;

import app.base.ResultCallback2;

/**
 * The device's answer to the album backgrounds sent to it: 0 with the count of failed files, or a
 * failure.
 */
public class PhotoInfoCallback implements ResultCallback2 {
    public final WatchFaceThemeAlbumManager album;

    public PhotoInfoCallback(WatchFaceThemeAlbumManager album) {
        this.album = album;
    }

    @Override
    public void onResult(int errorCode, Object data) {
        if (errorCode == 0) {
            album.onSaveSuccess(data);
        } else {
            album.onSaveFailed();
        }
    }
}
