/*
 * Parcels a string and a 32-bit int for handlePostBqeResult.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class BqePostParamsMsg {
    public String uri;
    public int throughput;

    /**
     * The string must be read before the int, the same order writeToParcel writes them, or the
     * fields decode wrongly.
     */
    public final void readFromParcel(HwParcel parcel) {
        uri = parcel.readString();
        throughput = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeString(uri);
        parcel.writeInt32(throughput);
    }
}
