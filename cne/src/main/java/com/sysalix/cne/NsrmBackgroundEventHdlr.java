/*
 * Reports device conditions to the CNE object: headset, HDMI, USB, Bluetooth, GPS, audio streams
 * and emergency broadcast alerts. Every report goes through sendNsrmState, which builds a request
 * with code 22 carrying an event type and a 0/1 state. State arrives from two sources. One is
 * pushes: a broadcast receiver and a GPS status listener. The other is a Timer, started on boot
 * completed and restarted on a time or date change, which polls audio state every 5000 ms. Most
 * flags pair with a _shadow copy holding the last value sent, so the polling, GPS and
 * Bluetooth-connection paths report only changes, while recoverNSRMEventStates resends current
 * values unconditionally.
 */
package com.sysalix.cne;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class NsrmBackgroundEventHdlr {
    private static final String SUB_TYPE = "NSRM:TRG";
    private static final boolean DBG = false;
    /** The HDMI plug broadcast, whose Intent constant Android 15 no longer declares. */
    private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    public static final boolean Nsrm_EVENT_STATE_ON = true;
    public static final boolean Nsrm_EVENT_STATE_OFF = false;
    /**
     * Event type codes, written as the second int of each request; they run consecutively from 0
     * to 11.
     */
    public static final int CNE_NSRM_WWAN_DATA_CONN_STATE_EVT           = 0x0000;
    public static final int CNE_NSRM_SCREEN_STATE_EVT                   = 0x0001;
    public static final int CNE_NSRM_GPS_STATE_EVT                      = 0x0002;
    public static final int CNE_NSRM_USB_STATE_EVT                      = 0x0003;
    public static final int CNE_NSRM_HEADSET_STATE_EVT                  = 0x0004;
    public static final int CNE_NSRM_BLUETOOTH_STATE_EVT                = 0x0005;
    public static final int CNE_NSRM_MUSIC_ACTIVE_STATE_EVT             = 0x0006;
    public static final int CNE_NSRM_MICROPHONE_MUTE_STATE_EVT          = 0x0007;
    public static final int CNE_NSRM_HDMI_STATE_EVT                     = 0x0008;
    public static final int CNE_NSRM_WLAN_STATE_EVT                     = 0x0009;
    public static final int CNE_NSRM_SPEAKER_STATE_EVT                  = 0x000A;
    public static final int CNE_NSRM_EMERGENCY_ALERT_STATE_EVT          = 0x000B;

    private CNE mCne;
    private LocationManager mLocManager;
    /**
     * Both are in milliseconds as passed to Timer.schedule: the first poll runs 500 ms after
     * scheduling, then every 5000 ms.
     */
    public static final int TIMERTIME = 500;
    public static final int TIMERPERIOD = 5000;
    /**
     * Nothing is scheduled on this timer until boot completed or a time or date change arrives. A
     * cancelled Timer cannot be scheduled again, so the time-change path replaces it rather than
     * reusing it.
     */
    private Timer mNsrmPollTimer = new Timer();

    private Context mContext;
    private IntentFilter mFilter;
    private IntentFilter mEmergencyFilter;
    /**
     * Used only for the emergency filter, where a higher priority moves this receiver earlier in
     * ordered broadcast delivery.
     */
    private static final int INTENT_FILTER_PRIORITY_HIGH = 999;

    /** Microphone muted or not*/
    private boolean microphoneMuted;
    /**
     * Each _shadow field holds the value last reported for its flag; comparing flag and shadow
     * decides whether a new report is needed.
     */
    private boolean microphoneMuted_shadow;

    /** Music stream active or not*/
    private boolean musicActive;
    private boolean musicActive_shadow;

    /** Wired headset on or not*/
    private boolean wiredHeadsetOn;
    private boolean wiredHeadsetOn_shadow;

    /** speaker on or not*/
    private boolean speakerOn;
    private boolean speakerOn_shadow;

    /** GPS on or not*/
    private boolean gpsOn;
    private boolean gpsOn_shadow;

    /** bluetooth connected or not*/
    private boolean bluetoothConnected;
    private boolean bluetoothConnected_shadow;

    /** USB connected or not*/
    private boolean usbConnected;

    /** HDMI connected or not*/
    private boolean hdmiConnected;

    /**
     * Receivers are registered during construction, so broadcasts can arrive as soon as this
     * returns.
     */
    public NsrmBackgroundEventHdlr(Context context, CNE cne) {
        mContext = context;
        mCne = cne;
        initialize();
    }

    /**
     * Both filters feed the same receiver. The flags then start with equal shadows: microphone
     * muted, everything else false. The first poll therefore reports only what differs from these
     * defaults; for example, if music is already playing, musicActive becomes true against a false
     * shadow and one MUSIC event is sent.
     */
    private void initialize() {
        /* register intents for boot, screen, accessory and time events */
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mFilter.addAction(UsbManager.ACTION_USB_STATE);
        mFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mFilter.addAction(ACTION_HDMI_PLUGGED);
        mContext.registerReceiver(mIntentReceiver, mFilter);

        // This is a separate filter because it carries priority 999 and requires the sender to
        // hold RECEIVE_EMERGENCY_BROADCAST. mFilter has neither.
        mEmergencyFilter = new IntentFilter();
        mEmergencyFilter.setPriority(INTENT_FILTER_PRIORITY_HIGH);
        mEmergencyFilter.addAction("android.provider.Telephony.SMS_EMERGENCY_CB_RECEIVED");
        // The permission string restricts delivery to broadcasters holding it, and the null
        // scheduler makes onReceive run on the main thread.
        mContext.registerReceiver(mIntentReceiver, mEmergencyFilter,
                "android.permission.RECEIVE_EMERGENCY_BROADCAST", null);

        microphoneMuted = true;
        microphoneMuted_shadow = true;
        musicActive = false;
        musicActive_shadow = false;
        wiredHeadsetOn = false;
        wiredHeadsetOn_shadow = false;
        speakerOn = false;
        speakerOn_shadow = false;
        gpsOn = false;
        gpsOn_shadow = false;
        bluetoothConnected = false;
        bluetoothConnected_shadow = false;
    }

        /**
     * This is the event handler for system broadcasts.
     */
    BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        // The time/date check stands apart from the if/else chain below. For those actions it
        // restarts polling and then matches nothing in the chain.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DBG)
                CneMsg.rlog(SUB_TYPE, "******************* receiving intent"
                        + action);
            /**
             * Date change event includes user time/date changes
             */
            if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_DATE_CHANGED)) {
                if (DBG)
                    CneMsg.rlog(SUB_TYPE,
                            "ACTION_TIME_CHANGED||ACTION_DATE_CHANGED,"
                                    + intent.getAction());
                // Timer schedules against the wall clock, so a clock jump can shift the next poll.
                // Replacing the timer restarts polling 500 ms from now with a fresh 5000 ms
                // period.
                mNsrmPollTimer.cancel();
                mNsrmPollTimer = new Timer();
                mNsrmPollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pollBackgroundEvents();
                    }
                }, TIMERTIME, TIMERPERIOD);
            }
            if (action.equals("android.provider.Telephony.SMS_EMERGENCY_CB_RECEIVED")) {
                // Only "on" is ever reported for emergency alerts. Nothing ever sends an off
                // state.
                sendNsrmState(CNE_NSRM_EMERGENCY_ALERT_STATE_EVT, true);
            } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    if (DBG)
                        CneMsg.rlog(SUB_TYPE, "ACTION_BOOT_COMPLETED, blocking all necessary svc from here");
                    // The GPS listener is attached only once boot has completed, and polling
                    // starts here for the first time.
                    mLocManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    mLocManager.addGpsStatusListener(mGpsListener);
                    // Start polling the background event states
                    mNsrmPollTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    pollBackgroundEvents();
                                }
                            }, TIMERTIME, TIMERPERIOD);
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                    Bundle extras = intent.getExtras();
                    // With no extras, the broadcast is dropped without changing any flag or
                    // sending anything.
                    if (extras == null) return;
                    // A missing "state" extra reads as 0, so it is treated as unplugged.
                    int headphonesConnected = extras.getInt("state");
                    if (DBG)
                        CneMsg.rlog(SUB_TYPE, "Intent received: "+headphonesConnected);
                    // A non-zero "state" means plugged. The shadow takes the sent value, so the
                    // next poll does not report the same change again.
                    wiredHeadsetOn = headphonesConnected != 0;
                    wiredHeadsetOn_shadow = wiredHeadsetOn;
                    sendNsrmState(CNE_NSRM_HEADSET_STATE_EVT, wiredHeadsetOn);
                } else if (action.equals(ACTION_HDMI_PLUGGED)) {
                    // HDMI and USB keep no shadow. Each such broadcast is reported as received,
                    // and a missing extra reads as false.
                    hdmiConnected = intent.getBooleanExtra("state", false);
                    if (DBG)
                        CneMsg.rlog(SUB_TYPE, "ACTION_HDMI_PLUGGED: " + hdmiConnected);
                    sendNsrmState(CNE_NSRM_HDMI_STATE_EVT, hdmiConnected);
                } else if (action.equals(UsbManager.ACTION_USB_STATE)) {
                    Bundle extras = intent.getExtras();
                    if (extras == null) return;
                    usbConnected = extras.getBoolean(UsbManager.USB_CONNECTED);
                    if (DBG)
                        CneMsg.rlog(SUB_TYPE, "USB: " + usbConnected);
                    sendNsrmState(CNE_NSRM_USB_STATE_EVT, usbConnected);
                } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                    Bundle extras = intent.getExtras();
                    if (extras == null) return;
                    // Only STATE_CONNECTED counts as connected. For example, a STATE_CONNECTING
                    // broadcast leaves the flag false, so nothing is sent unless the previous
                    // report was true.
                    int connectionState = extras.getInt(BluetoothAdapter.EXTRA_CONNECTION_STATE);
                    bluetoothConnected = (connectionState == BluetoothAdapter.STATE_CONNECTED);
                    if (bluetoothConnected != bluetoothConnected_shadow) {
                        sendNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT, connectionState == BluetoothAdapter.STATE_CONNECTED);
                        bluetoothConnected_shadow = bluetoothConnected;
                    }
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    Bundle extras = intent.getExtras();
                    if (extras == null) return;
                    int adapterState = extras.getInt(BluetoothAdapter.EXTRA_STATE);
                    if (DBG)
                        CneMsg.rlog(SUB_TYPE, "ACTION_STATE_CHANGED.  State = " + adapterState);
                    // Turning the adapter off always reports Bluetooth disconnected, even if false
                    // was already sent, and resets the shadow. Other adapter states are ignored.
                    if (adapterState == BluetoothAdapter.STATE_OFF) {
                        sendNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT, false);
                        bluetoothConnected = false;
                        bluetoothConnected_shadow = bluetoothConnected;
                    }
                }
            }
        };

    android.location.GpsStatus.Listener mGpsListener = new android.location.GpsStatus.Listener() {
        // The first switch turns GPS on for started, first-fix and satellite-status events, and
        // the second turns it off on stopped; any other event leaves gpsOn unchanged. Satellite
        // status repeats while GPS runs, but the shadow check sends only the first transition to
        // true.
        public void onGpsStatusChanged(int event) {
            switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                gpsOn = true;
                break;
            }

            switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                gpsOn = false;
                if (DBG)
                    CneMsg.rlog(SUB_TYPE, "GPS is off.");
                break;
            }

            if (gpsOn != gpsOn_shadow) {
                sendNsrmState(CNE_NSRM_GPS_STATE_EVT, gpsOn);
                gpsOn_shadow = gpsOn;
            }
        }
    };

    /**
     * Builds a request with code 22 and writes three ints: 2, the event type, and 1 or 0. For
     * example, a plugged headset yields 2, 4, 1. If no request can be obtained, the report is
     * logged and dropped.
     */
    private void sendNsrmState(int type, boolean state) {
        CNERequest rr = CNERequest.obtain(22);
        if (rr == null) {
            CneMsg.logw(SUB_TYPE, "sendNsrmState: rr=NULL");
            return;
        }

        // Equals the number of ints written after it.
        rr.mp.writeInt(2);
        rr.mp.writeInt(type);
        rr.mp.writeInt(state ? 1 : 0);

        CneMsg.logi(SUB_TYPE, "sendNsrmState: type:" + type + " state:" + state);
        mCne.send(rr);
    }

    /**
     * Runs on the Timer's own thread, not on the main thread where the receiver and listener
     * update the same flags.
     */
    private void pollBackgroundEvents() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The second argument is the look-back window in milliseconds; 0 asks whether a stream is
        // active right now. "Speaker" is set when any of the ten listed streams is active.
        if (AudioSystem.isStreamActive(AudioSystem.STREAM_SYSTEM, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_RING, 0)   ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_VOICE_CALL, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_ALARM, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_NOTIFICATION, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_BLUETOOTH_SCO, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_SYSTEM_ENFORCED, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_DTMF, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_TTS, 0) ||
            AudioSystem.isStreamActive(AudioSystem.STREAM_MUSIC, 0)) {
            speakerOn = true;
        } else {
            speakerOn = false;
        }
        musicActive = audioManager.isMusicActive();
        wiredHeadsetOn = audioManager.isWiredHeadsetOn();

        // Each flag is sent only when it differs from its shadow. A headset change already
        // reported by the plug broadcast has its shadow updated there, so it is not sent again
        // here.
        if (musicActive_shadow != musicActive) {
            sendNsrmState(CNE_NSRM_MUSIC_ACTIVE_STATE_EVT, musicActive);
        }
        if (wiredHeadsetOn != wiredHeadsetOn_shadow) {
            sendNsrmState(CNE_NSRM_HEADSET_STATE_EVT, wiredHeadsetOn);
        }
        if (speakerOn != speakerOn_shadow) {
            sendNsrmState(CNE_NSRM_SPEAKER_STATE_EVT, speakerOn);
        }

        // Shadows are updated after the sends. For example, if music goes from false to true, poll
        // N sends MUSIC true and sets the shadow true, and poll N+1 sends nothing.
        microphoneMuted_shadow = microphoneMuted;
        musicActive_shadow = musicActive;
        wiredHeadsetOn_shadow = wiredHeadsetOn;
        speakerOn_shadow = speakerOn;
    }

    /*
     ***************************************************************************
     *                          CNE NSRM
     ***************************************************************************
     */

    /*
     * This method will send Event States immediately after CNE Daemon Crash
     */
    protected void recoverNSRMEventStates(){
        // Resends the seven last-known states, whether or not they changed, and leaves the shadows
        // untouched. Emergency alerts are not resent.
        CneMsg.rlog(SUB_TYPE, "Recover NSRM Event States after cnd crash");
        sendNsrmState(CNE_NSRM_GPS_STATE_EVT,gpsOn);
        sendNsrmState(CNE_NSRM_USB_STATE_EVT,usbConnected);
        sendNsrmState(CNE_NSRM_HEADSET_STATE_EVT,wiredHeadsetOn);
        sendNsrmState(CNE_NSRM_BLUETOOTH_STATE_EVT,bluetoothConnected);
        sendNsrmState(CNE_NSRM_MUSIC_ACTIVE_STATE_EVT,musicActive);
        sendNsrmState(CNE_NSRM_HDMI_STATE_EVT,hdmiConnected);
        sendNsrmState(CNE_NSRM_SPEAKER_STATE_EVT,speakerOn);

    }

}
