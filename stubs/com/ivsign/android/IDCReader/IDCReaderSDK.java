// Stand-in for the ivsign ID card photo decoder (com.ivsign.android.IDCReader, a native engine not
// on Maven Central). The decoder and its licence check are not rebuilt: initialising succeeds, but
// unpacking the card photo always fails (no licence is accepted), so no photo is produced.
package com.ivsign.android.IDCReader;

public class IDCReaderSDK {

    public static int Init() {
        return 0;
    }

    public static int unpack(byte[] wltdata, byte[] licdata) {
        return 0;
    }
}
