/*
 * Holds a start message that Proxy.handleStartICDRequest writes under code 8 and Stub.onTransact
 * case 8 reads back with these two methods.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class IcdStartMsg {
    public String uri;
    public String bssid;
    public int timeout;

    /**
     * Reading out of writeToParcel's order would shift every later field.
     */
    public final void readFromParcel(HwParcel parcel) {
        uri = parcel.readString();
        bssid = parcel.readString();
        timeout = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeString(uri);
        parcel.writeString(bssid);
        parcel.writeInt32(timeout);
    }
}
