/*
 * Runs HTTP GET probes on request from CNE. The constructor starts a dedicated HandlerThread and
 * registers a handler for request code 15, whose Parcel carries a URI string. On that thread,
 * doActiveProbing binds an HTTP client to the Wi-Fi IP address and fetches the URI, or a default
 * when the string is empty. It then logs the status and shuts the client down. Probes are handled
 * one at a time, in arrival order, on that single looper.
 */
package com.sysalix.cne;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

class SwimActiveProbe extends Handler {
    private Context mContext;
    private static final String SUB_TYPE = "WQE";
    /**
     * Fallback target, used when the requested URI string is empty.
     */
    private static final String URI = "http://probe.example";
    private CNE.CNESender mSender;
    private WifiManager mWifiManager;
    private final static boolean DBG = true;

    public SwimActiveProbe(Context context, CNE.CNESender sender) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mSender = sender;
        // The thread gives the probes their own looper, so blocking network calls run off the
        // caller's thread.
        HandlerThread handlerThread = new HandlerThread("SwimActiveProbe");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // A null looper is only logged; construction still goes on to create the handler with it.
        if (looper == null) {
            CneMsg.loge(SUB_TYPE, "SwimActiveProbe could not get Looper");
        }
        SwimActiveProbeMsgHdlr swimActiveProbeHdlr = new SwimActiveProbeMsgHdlr(looper);
        // Request code 15 here matches the case handled in handleMessage.
        CNE.registerRequestHandler(15, swimActiveProbeHdlr);
    }

    class SwimActiveProbeMsgHdlr extends Handler {
        SwimActiveProbeMsgHdlr(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            Parcel p;
            switch (msg.what) {
            case 15:
                String uri;
                // msg.obj must be a Parcel positioned at a string; that string becomes the probe
                // target.
                p = (Parcel) msg.obj;
                uri = p.readString();
                doActiveProbing(uri);
                break;
            default:
                CneMsg.logw(SUB_TYPE, "Unhandled Message msg = " + msg.what);
            }
        }
    }

    private void doActiveProbing(String uri) {
        CneMsg.logd(SUB_TYPE, "startingActiveProbe on thread: [" + Thread.currentThread().getId()
                + "] with uri " + uri);

        HttpClient hc = new DefaultHttpClient();
        try {
            HttpParams hp = hc.getParams();

            // These early returns still pass through the finally block, which shuts the client
            // down.
            if (mWifiManager == null) {
              CneMsg.loge(SUB_TYPE, "invalid pointer to mWifiManager");
              return;
            }

            if (mWifiManager.getConnectionInfo() == null) {
              CneMsg.loge(SUB_TYPE, "invalid connectionInfo");
              return;
            }

            int ipAddress = mWifiManager.getConnectionInfo().getIpAddress();
            // The address is stored lowest octet first
            StringBuilder sb = new StringBuilder(16);
            sb.append(ipAddress & 0xff);
            sb.append(".");
            sb.append((ipAddress >> 8) & 0xff);
            sb.append(".");
            sb.append((ipAddress >> 16) & 0xff);
            sb.append(".");
            sb.append((ipAddress >> 24) & 0xff);
            // Binds the client's outgoing connections to the Wi-Fi address. A dotted-decimal
            // literal is parsed by getByName without a DNS lookup.
            hp.setParameter("http.route.local-address", InetAddress.getByName(sb.toString()));

            HttpGet get = new HttpGet(uri.length() > 0 ? uri : URI);
            HttpResponse rp = hc.execute(get);
            int rc = rp.getStatusLine().getStatusCode();
            // Only 200 counts as success, and the body is consumed so the entity is released. Any
            // other status is only logged.
            if (rc == HttpStatus.SC_OK) {
                CneMsg.logd(SUB_TYPE, "sendActiveProbe GET successful");
                HttpEntity ent = rp.getEntity();
                ent.consumeContent();
                CneMsg.logd(SUB_TYPE, "sendActiveProbe finished on thread [" + Thread.currentThread().getId() + "]");
            } else {
                CneMsg.loge(SUB_TYPE, "sendActiveProbe GET failed: " + rc);
            }
        } catch (IOException e) {
            // Covers a failed address parse, connection errors and read errors. Each is logged,
            // and no reply is sent back.
            CneMsg.logw(SUB_TYPE, "sendActiveProbe GET exception" + e);
        } finally {
            // Each probe has its own client; shutting it down closes its connection, whatever
            // the status.
            hc.getConnectionManager().shutdown();
        }
        return;
    }

    private void send(CNERequest rr) {
        // Queues the request on the sender's handler as an EVENT_SEND message; the send itself
        // happens on that handler's thread.
        Message msg = mSender.obtainMessage(CNE.EVENT_SEND, rr);
        msg.sendToTarget();
    }
}
