/*
 * Holds one string field that is sent across HwBinder as the payload of handleActiveBQERequest,
 * after that call's bool.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class BqeActiveProbeMsg {
    public String uri;

    public final void readFromParcel(HwParcel parcel) {
        uri = parcel.readString();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeString(uri);
    }
}
