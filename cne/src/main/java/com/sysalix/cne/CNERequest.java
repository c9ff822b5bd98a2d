package com.sysalix.cne;

import android.os.Parcel;

/**
 * A request to cnd. Its parcel starts with the request number, so the daemon can tell requests
 * apart; the sender writes the payload after it.
 */
class CNERequest {
    Parcel mp;

    static CNERequest obtain(int request) {
        CNERequest rr = new CNERequest();
        rr.mp = Parcel.obtain();
        rr.mp.writeInt(request);
        return rr;
    }

    void release() {
        mp.recycle();
    }
}
