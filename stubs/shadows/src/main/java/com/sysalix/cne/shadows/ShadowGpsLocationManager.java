/*
 * Robolectric shadow of LocationManager, standing in for the location service's GPS status
 * callbacks. Robolectric refuses GpsStatus listeners above API 30, while a device accepts them
 * from an app that targets 23. This one keeps each listener and hands the list to a caller, which
 * can then send GPS events as the location service would.
 */
package com.sysalix.cne.shadows;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
    private final CopyOnWriteArrayList<GpsStatus.Listener> mGpsStatusListeners =
            new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        mGpsStatusListeners.addIfAbsent(listener);
        return true;
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return mGpsStatusListeners;
    }
}
