/*
 * Parcels two 32-bit ints for handleFeatureStatusNotification.
 */
package com.sysalix.cne.server.V2_0;

import android.os.HwParcel;

public final class FeatureInfo {
    public int featureId;
    public int featureStatus;

    /**
     * featureId is read first and featureStatus second, the same order writeToParcel uses.
     */
    public final void readFromParcel(HwParcel parcel) {
        featureId = parcel.readInt32();
        featureStatus = parcel.readInt32();
    }

    public final void writeToParcel(HwParcel parcel) {
        parcel.writeInt32(featureId);
        parcel.writeInt32(featureStatus);
    }
}
