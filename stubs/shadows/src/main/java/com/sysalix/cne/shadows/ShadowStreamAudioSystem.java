/*
 * Robolectric shadow of AudioSystem, standing in for the audio service's stream activity.
 * AudioSystem.isStreamActive is native and always false under Robolectric; here a caller sets
 * which streams are active, as playing audio would on a device.
 */
package com.sysalix.cne.shadows;

import android.media.AudioSystem;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioSystem;

@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowStreamAudioSystem extends ShadowAudioSystem {
    private static final Set<Integer> sActiveStreams = ConcurrentHashMap.newKeySet();

    public static void setStreamActive(int stream, boolean active) {
        if (active) {
            sActiveStreams.add(stream);
        } else {
            sActiveStreams.remove(stream);
        }
    }

    @Implementation
    protected static boolean isStreamActive(int stream, int inPastMs) {
        return sActiveStreams.contains(stream);
    }

    @Resetter
    public static void reset() {
        sActiveStreams.clear();
        ShadowAudioSystem.reset();
    }
}
