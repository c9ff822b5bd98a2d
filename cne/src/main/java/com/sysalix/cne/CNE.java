package com.sysalix.cne;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework side of the connectivity engine, created by the system with its Context. It
 * starts each part and keeps the link to cnd: a socket on this device's loopback address, over
 * which each message is its byte length, then the bytes of a marshalled Parcel that starts with
 * the request number.
 */
public class CNE {
    private static final String SUB_TYPE = "CORE";
    /** Port on which cnd listens for CNE. */
    static final int CND_PORT = 5590;
    static final int EVENT_SEND = 1;
    private static final int CONNECT_RETRY_MS = 1000;

    /** Handlers of the requests that cnd sends, by request number. */
    private static final Map<Integer, Handler> sRequestHandlers = new ConcurrentHashMap<>();

    final CNESender mSender;
    final NsrmBackgroundEventHdlr mNsrmTrigger;
    final SwimActiveProbe mActiveProbe;
    final SwimRCCM mSwimRCCM;
    final NsrmConfigParser mNsrmConfigParser;
    /** The stream to cnd; null while there is no connection. */
    private volatile DataOutputStream mOut;

    public CNE(Context context) {
        HandlerThread senderThread = new HandlerThread("CNESender");
        senderThread.start();
        mSender = new CNESender(senderThread.getLooper());
        mNsrmTrigger = new NsrmBackgroundEventHdlr(context, this);
        mActiveProbe = new SwimActiveProbe(context, mSender);
        mSwimRCCM = new SwimRCCM(context);
        mNsrmConfigParser = new NsrmConfigParser(context);
        mNsrmConfigParser.initialize();
        new Thread(this::receive, "CNEReceiver").start();
    }

    /**
     * Writes each request to cnd on its own thread, then releases it. Without a connection the
     * request is dropped.
     */
    class CNESender extends Handler {
        CNESender(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != EVENT_SEND) {
                CneMsg.logw(SUB_TYPE, "Unhandled Message msg = " + msg.what);
                return;
            }
            CNERequest rr = (CNERequest) msg.obj;
            DataOutputStream out = mOut;
            try {
                if (out == null) {
                    CneMsg.logw(SUB_TYPE, "cnd is not connected, request dropped");
                } else {
                    byte[] data = rr.mp.marshall();
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                CneMsg.logw(SUB_TYPE, "request to cnd failed: " + e);
            } finally {
                rr.release();
            }
        }
    }

    void send(CNERequest rr) {
        mSender.obtainMessage(EVENT_SEND, rr).sendToTarget();
    }

    static void registerRequestHandler(int request, Handler handler) {
        sRequestHandlers.put(request, handler);
    }

    /**
     * Connects to cnd and hands on what it sends. When the daemon goes away it connects again,
     * and after each reconnection resends the NSRM states the daemon lost.
     */
    private void receive() {
        boolean connectedBefore = false;
        while (true) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), CND_PORT)) {
                mOut = new DataOutputStream(socket.getOutputStream());
                CneMsg.logi(SUB_TYPE, "connected to cnd");
                if (connectedBefore) {
                    mNsrmTrigger.recoverNSRMEventStates();
                }
                connectedBefore = true;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    dispatch(data);
                }
            } catch (IOException e) {
                mOut = null;
            }
            try {
                Thread.sleep(CONNECT_RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Sends the message to the handler registered for its request number, with the parcel
     * positioned after that number.
     */
    private void dispatch(byte[] data) {
        Parcel p = Parcel.obtain();
        p.unmarshall(data, 0, data.length);
        p.setDataPosition(0);
        int request = p.readInt();
        Handler handler = sRequestHandlers.get(request);
        if (handler == null) {
            CneMsg.logw(SUB_TYPE, "No handler for request " + request);
            p.recycle();
            return;
        }
        handler.obtainMessage(request, p).sendToTarget();
    }
}
