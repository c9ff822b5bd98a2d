/*
 * Drives NsrmBackgroundEventHdlr through the broadcasts and listeners it reacts to, and checks
 * which NSRM states reach Cnd, request by request and in order. It covers accessory plugs,
 * Bluetooth, emergency alerts, GPS and the audio polling started at boot. Each test starts CNE so
 * the link is up. It then uses broadcast to deliver an intent and idle the main looper, and
 * expectNsrmState or expectNothing to read Cnd's queue.
 */
package com.sysalix.cne;

import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_BLUETOOTH_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_EMERGENCY_ALERT_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_GPS_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_HDMI_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_HEADSET_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_MUSIC_ACTIVE_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_SPEAKER_STATE_EVT;
import static com.sysalix.cne.NsrmBackgroundEventHdlr.CNE_NSRM_USB_STATE_EVT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioSystem;

import com.sysalix.cne.shadows.ShadowGpsLocationManager;
import com.sysalix.cne.shadows.ShadowStreamAudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class NsrmBackgroundEventHdlrTest extends CneTestBase {

    /**
     * A Boolean value becomes a boolean extra; anything else is cast to int, so a value that is
     * neither Boolean nor Integer throws ClassCastException.
     */
    private static Intent intent(String action, String key, Object value) {
        Intent intent = new Intent(action);
        if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) value);
        } else {
            intent.putExtra(key, (int) value);
        }
        return intent;
    }

    @Test
    public void accessoryBroadcastsSendTheirStates() throws Exception {
        startCne();
        // Headset state 1 sends true and, further down, state 0 sends false.
        broadcast(intent(Intent.ACTION_HEADSET_PLUG, "state", 1));
        expectNsrmState(CNE_NSRM_HEADSET_STATE_EVT, true);
        // Without extras nothing is sent, so the next state is the HDMI one.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        broadcast(intent("android.intent.action.HDMI_PLUGGED", "state", true));
        expectNsrmState(CNE_NSRM_HDMI_STATE_EVT, true);
        broadcast(intent(UsbManager.ACTION_USB_STATE, UsbManager.USB_CONNECTED, true));
        expectNsrmState(CNE_NSRM_USB_STATE_EVT, true);
        broadcast(intent(Intent.ACTION_HEADSET_PLUG, "state", 0));
        expectNsrmState(CNE_NSRM_HEADSET_STATE_EVT, false);
    }

    @Test
    public void bluetoothSendsOnlyChangesAndAdapterOffReportsDisconnected() throws Exception {
        startCne();
        String connection = BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED;
        broadcast(intent(connection, BluetoothAdapter.EXTRA_CONNECTION_STATE,
                BluetoothAdapter.STATE_CONNECTED));
        expectNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT, true);
        // A repeated CONNECTED is not a change and sends nothing, and STATE_ON sends nothing
        // either, so the next request is the one from STATE_OFF.
        broadcast(intent(connection, BluetoothAdapter.EXTRA_CONNECTION_STATE,
                BluetoothAdapter.STATE_CONNECTED));
        broadcast(intent(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_ON));
        // Adapter off reports Bluetooth as disconnected and resets the state, so the following
        // CONNECTED is a change and sends true again.
        broadcast(intent(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_OFF));
        expectNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT, false);
        broadcast(intent(connection, BluetoothAdapter.EXTRA_CONNECTION_STATE,
                BluetoothAdapter.STATE_CONNECTED));
        expectNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT, true);
    }

    @Test
    public void emergencyAlertNeedsASenderWithThePermission() throws Exception {
        startCne();
        Intent alert = new Intent("android.provider.Telephony.SMS_EMERGENCY_CB_RECEIVED");
        // Without RECEIVE_EMERGENCY_BROADCAST granted to the application, nothing arrives within
        // 500 ms; once it is granted, the same intent sends the alert state true.
        broadcast(alert);
        expectNothing(500);
        Application app = (Application) context;
        shadowOf(app).grantPermissions("android.permission.RECEIVE_EMERGENCY_BROADCAST");
        broadcast(alert);
        expectNsrmState(CNE_NSRM_EMERGENCY_ALERT_STATE_EVT, true);
    }

    @Test
    public void bootRegistersTheGpsListenerAndEachGpsChangeIsSentOnce() throws Exception {
        startCne();
        // The boot broadcast is what registers the GPS status listener, so exactly one is present
        // afterwards.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowGpsLocationManager location =
                Shadow.extract(context.getSystemService(LocationManager.class));
        assertEquals(1, location.getGpsStatusListeners().size());
        GpsStatus.Listener gps = location.getGpsStatusListeners().get(0);

        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
        expectNsrmState(CNE_NSRM_GPS_STATE_EVT, true);
        expectNothing(500);
        // Only changes are sent. With the state on after STARTED, this sequence yields false,
        // true, false, true: FIRST_FIX and SATELLITE_STATUS count as on, and the second STOPPED
        // sends nothing.
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        gps.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        expectNsrmState(CNE_NSRM_GPS_STATE_EVT, false);
        expectNsrmState(CNE_NSRM_GPS_STATE_EVT, true);
        expectNsrmState(CNE_NSRM_GPS_STATE_EVT, false);
        expectNsrmState(CNE_NSRM_GPS_STATE_EVT, true);
    }

    @Test
    public void pollingSendsAudioChangesOnceAndRestartsOnTimeChange() throws Exception {
        // The audio state is set before CNE starts, so the first poll after boot already sees
        // music active, a wired headset and an active ring stream.
        AudioManager audio = context.getSystemService(AudioManager.class);
        shadowOf(audio).setIsMusicActive(true);
        audio.setWiredHeadsetOn(true);
        ShadowStreamAudioSystem.setStreamActive(AudioSystem.STREAM_RING, true);
        startCne();

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The first poll sends music, headset and speaker states in that order; speaker follows
        // the ring stream.
        expectNsrmState(CNE_NSRM_MUSIC_ACTIVE_STATE_EVT, true);
        expectNsrmState(CNE_NSRM_HEADSET_STATE_EVT, true);
        expectNsrmState(CNE_NSRM_SPEAKER_STATE_EVT, true);
        // The time change polls again at once; nothing changed, so nothing is sent.
        broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Three polling periods pass with no request, so a poll that finds the same values sends
        // nothing.
        expectNothing(NsrmBackgroundEventHdlr.TIMERTIME * 3);

        shadowOf(audio).setIsMusicActive(false);
        ShadowStreamAudioSystem.setStreamActive(AudioSystem.STREAM_RING, false);
        // The date change restarts polling too, so the change comes with its first poll.
        long before = System.currentTimeMillis();
        broadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Only changed states come; the headset is still on and is not resent.
        expectNsrmState(CNE_NSRM_MUSIC_ACTIVE_STATE_EVT, false);
        expectNsrmState(CNE_NSRM_SPEAKER_STATE_EVT, false);
        // The four-period bound checks that the changes followed the date change promptly.
        assertTrue(System.currentTimeMillis() - before < NsrmBackgroundEventHdlr.TIMERTIME * 4);
    }
}
