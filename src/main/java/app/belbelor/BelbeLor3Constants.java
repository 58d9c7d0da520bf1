/*
 * Holds a mutable static tag field; constructing an instance writes one info log, and handleEvent
 * does nothing.
 */
package app.belbelor;

import app.util.BelbeLorLiteCommandUtil;

public class BelbeLor3Constants {

    public static String tag;

    public BelbeLor3Constants() {
        BelbeLorLiteCommandUtil.logInfo("HiChain3Constants", "HiChain3Constants");
    }


    public void handleEvent(String event) {
    }

}
