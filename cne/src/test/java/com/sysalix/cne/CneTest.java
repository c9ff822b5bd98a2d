/*
 * Checks CNE's link to cnd over the loopback socket from both ends. A request sent through
 * CNE.send reaches Cnd split into its number and payload, and a request from Cnd reaches the
 * Handler registered for its number. After a crash, CNE reconnects and resends the NSRM states in
 * a fixed order. Each test starts CNE through CneTestBase, whose After method closes the link.
 */
package com.sysalix.cne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;

import com.sysalix.cne.cnd.Cnd;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CneTest extends CneTestBase {

    @Test
    public void sentRequestReachesCndWithNumberAndPayload() throws Exception {
        startCne();
        // obtain writes 7 first, so the two ints after it form the payload, and Cnd should report
        // number 7 with payload {11, -3}.
        CNERequest rr = CNERequest.obtain(7);
        rr.mp.writeInt(11);
        rr.mp.writeInt(-3);
        cne.send(rr);

        Cnd.Request request = cnd.take(WAIT_MS);
        assertEquals(7, request.number);
        assertArrayEquals(new int[] {11, -3}, request.payload);
    }

    @Test
    public void requestFromCndReachesTheHandlerRegisteredForItsNumber() throws Exception {
        startCne();
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HandlerThread thread = new HandlerThread("test");
        thread.start();
        // dispatch hands over the parcel already past the request number, so msg.what is 15 and
        // readString returns the URI alone.
        CNE.registerRequestHandler(15, new Handler(thread.getLooper(), msg -> {
            received.add(msg.what + " " + ((Parcel) msg.obj).readString());
            return true;
        }));

        // A request with no registered handler is dropped, and the link goes on.
        cnd.send(99, "dropped");
        cnd.send(15, "http://probe.test/x");
        assertEquals("15 http://probe.test/x", received.poll(WAIT_MS, TimeUnit.MILLISECONDS));
    }

    @Test
    public void reconnectionAfterDaemonCrashResendsNsrmStates() throws Exception {
        startCne();
        Intent usb = new Intent(android.hardware.usb.UsbManager.ACTION_USB_STATE);
        usb.putExtra(android.hardware.usb.UsbManager.USB_CONNECTED, true);
        broadcast(usb);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_USB_STATE_EVT, true);

        // Having been connected before, CNE's receive loop calls recoverNSRMEventStates on
        // reconnecting. The states arrive in the order checked below, with USB true from the
        // broadcast above and the rest false.
        cnd.crash();
        assertEquals(true, cnd.awaitConnection(WAIT_MS));
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_GPS_STATE_EVT, false);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_USB_STATE_EVT, true);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_HEADSET_STATE_EVT, false);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_BLUETOOTH_STATE_EVT, false);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_MUSIC_ACTIVE_STATE_EVT, false);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_HDMI_STATE_EVT, false);
        expectNsrmState(NsrmBackgroundEventHdlr.CNE_NSRM_SPEAKER_STATE_EVT, false);
    }
}
