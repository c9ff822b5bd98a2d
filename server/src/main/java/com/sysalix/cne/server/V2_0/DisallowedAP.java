/*
 * Parcels a bool, an int and a string for handleDisallowedApMsg.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class DisallowedAP {
    public boolean disallowed;
    public int reason;
    public String bssid;

    /**
     * The reads follow the order writeToParcel writes: bool, int, then string. A mismatch shifts
     * every later field.
     */
    public final void readFromParcel(HwParcel parcel) {
        disallowed = parcel.readBool();
        reason = parcel.readInt32();
        bssid = parcel.readString();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeBool(disallowed);
        parcel.writeInt32(reason);
        parcel.writeString(bssid);
    }
}
