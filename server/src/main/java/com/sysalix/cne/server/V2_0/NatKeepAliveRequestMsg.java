/*
 * Holds the keep-alive payload that Proxy.handleNatKeepAliveRequest writes after its enable flag,
 * and Stub.onTransact case 5 reads it after readBool.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class NatKeepAliveRequestMsg {
    public String srcIp;
    public int srcPort;
    public String destIp;
    public int destPort;
    public int interval;

    /**
     * Strings and int32s alternate here, so both methods must keep the same five-field order or
     * the parcel is misread.
     */
    public final void readFromParcel(HwParcel parcel) {
        srcIp = parcel.readString();
        srcPort = parcel.readInt32();
        destIp = parcel.readString();
        destPort = parcel.readInt32();
        interval = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeString(srcIp);
        parcel.writeInt32(srcPort);
        parcel.writeString(destIp);
        parcel.writeInt32(destPort);
        parcel.writeInt32(interval);
    }
}
