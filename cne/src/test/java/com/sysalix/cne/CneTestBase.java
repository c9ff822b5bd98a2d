package com.sysalix.cne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sysalix.cne.cnd.Cnd;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts CNE as the system does, with the cnd stand-in where the daemon listens. */
abstract class CneTestBase {
    static final long WAIT_MS = 5000;

    final Context context = RuntimeEnvironment.getApplication();
    Cnd cnd;
    CNE cne;

    void startCne() throws Exception {
        cnd = new Cnd(CNE.CND_PORT);
        cne = new CNE(context);
        assertTrue("CNE did not connect", cnd.awaitConnection(WAIT_MS));
        // cnd accepts before CNE's side of the link is up; wait for CNE to say so.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (ShadowLog.getLogsForTag("CNE").stream()
                .noneMatch(log -> log.msg.endsWith("connected to cnd"))) {
            assertTrue("CNE's link did not come up", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Ends this test's link: the receiver stops once the stand-in closes the connection. */
    @After
    public void stopCne() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("CNEReceiver")) {
                t.interrupt();
            }
        }
        if (cnd != null) {
            cnd.close();
        }
    }

    void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next request at the stand-in is NSRM state (request 22) of this event type. */
    void expectNsrmState(int type, boolean on) throws InterruptedException {
        Cnd.Request request = cnd.take(WAIT_MS);
        assertNotNull("no NSRM state for event " + type, request);
        assertEquals(22, request.number);
        assertArrayEquals(new int[] {2, type, on ? 1 : 0}, request.payload);
    }

    void expectNothing(long ms) throws InterruptedException {
        assertNull(cnd.take(ms));
    }
}
