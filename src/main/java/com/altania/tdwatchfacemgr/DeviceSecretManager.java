package com.altania.tdwatchfacemgr;

/**
 * Tells the album watch face how many backgrounds a send to the device moves.
 */
public class DeviceSecretManager {
    public final WatchFaceThemeAlbumManager album;

    public DeviceSecretManager(WatchFaceThemeAlbumManager album) {
        this.album = album;
    }

    public void onTransferStart(int total) {
        album.onSaveToTransferBackgrounds(total);
    }
}
