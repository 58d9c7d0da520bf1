// Stand-in for Tencent's TUICalling component (not on Maven Central; the app keeps it under its
// own package): the roles of a call and its media.
package com.elvitec.android.health.trtc.call.model;

public interface TUICalling {

    enum Role {
        CALL,
        CALLED
    }

    enum Type {
        AUDIO,
        VIDEO
    }
}
