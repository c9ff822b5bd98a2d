/*
 * Carries two int32s under code 12, with policy before result on both sides; both share a type, so
 * swapping them would not make the read fail.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class PolicyUpdateRespMsg {
    public int policy;
    public int result;

    public final void readFromParcel(HwParcel parcel) {
        policy = parcel.readInt32();
        result = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeInt32(policy);
        parcel.writeInt32(result);
    }
}
