package com.sysalix.cne;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sysalix.cne.cnd.Cnd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts CNE with Robolectric as the Android host, doing the host's part: cnd (its stand-in) is
 * listening, the system creates CNE with the application context and sends the boot broadcast.
 * It shows the log, runs a few seconds and prints what the daemon received. Run on its own; see
 * README.
 */
@RunWith(RobolectricTestRunner.class)
public class CneStart {
    private static final int RUN_SECONDS = 7;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // What the device image holds: the fallback NSRM configuration and the data folder.
        File fallback = new File("/system/etc/cne/NsrmConfiguration.xml");
        if (!fallback.exists()) {
            fallback.getParentFile().mkdirs();
            Files.copy(new File("src/main/etc/cne/NsrmConfiguration.xml").toPath(),
                    fallback.toPath());
        }
        new File("/data/connectivity/nsrm").mkdirs();

        try (Cnd cnd = new Cnd(CNE.CND_PORT)) {
            Context context = RuntimeEnvironment.getApplication();
            new CNE(context);
            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            for (int i = 0; i < RUN_SECONDS * 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            List<Cnd.Request> received = new ArrayList<>();
            for (Cnd.Request r = cnd.take(0); r != null; r = cnd.take(0)) {
                received.add(r);
            }
            System.out.println("cnd received " + received.size() + " requests: " + received);
        }
    }
}
