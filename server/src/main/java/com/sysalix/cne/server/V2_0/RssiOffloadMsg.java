/*
 * Carries two int32 thresholds that Proxy.handleRssiOffloadRequest writes after its bool, and
 * Stub.onTransact case 3 reads them after readBool.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class RssiOffloadMsg {
    public int highThreshold;
    public int lowThreshold;

    /**
     * Both fields are int32, so a swapped order would not make the read fail, only invert the
     * thresholds.
     */
    public final void readFromParcel(HwParcel parcel) {
        highThreshold = parcel.readInt32();
        lowThreshold = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeInt32(highThreshold);
        parcel.writeInt32(lowThreshold);
    }
}
