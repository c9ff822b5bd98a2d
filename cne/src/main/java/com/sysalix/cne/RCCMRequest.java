package com.sysalix.cne;

import android.os.Parcel;

/**
 * A request within SwimRCCM. The request number travels as the message's what, so the parcel
 * holds the payload alone.
 */
class RCCMRequest {
    Parcel mp;

    static RCCMRequest obtain(int request) {
        RCCMRequest rr = new RCCMRequest();
        rr.mp = Parcel.obtain();
        return rr;
    }

    void release() {
        mp.recycle();
    }
}
