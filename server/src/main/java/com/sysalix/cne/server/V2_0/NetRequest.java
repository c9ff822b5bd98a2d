/*
 * Wraps one int32 that Proxy.handleRatRequest sends after the enable flag under code 10.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class NetRequest {
    public int rat;

    public final void readFromParcel(HwParcel parcel) {
        rat = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeInt32(rat);
    }
}
