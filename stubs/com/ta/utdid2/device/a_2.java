package com.ta.utdid2.device;

/**
 * Stand-in for the UTDID library's device record (analytics SDK, not served by any registry):
 * holds the device id.
 */
public class a_2 {
    public final String utdid;

    public a_2(String utdid) {
        this.utdid = utdid;
    }

    public String f() {
        return utdid;
    }
}
