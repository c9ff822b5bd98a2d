/*
 * Stand-in for cnd, the native connectivity daemon, which is not rebuilt here. It runs in the
 * JVM of the framework side under Robolectric, whose Parcel bytes only read back there. It
 * listens on the loopback address for CNE, decodes each request (its length, then the bytes of
 * a marshalled Parcel: the request number and its payload of ints), prints it and keeps it for a
 * caller to wait on. It can send CNE a request with a string, and drop the connection as a crash
 * would, then accept again as a restarted daemon does.
 */
package com.sysalix.cne.cnd;

import android.os.Parcel;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Cnd implements Closeable {
    /** One request from CNE: its number and its payload read as ints. */
    public static final class Request {
        public final int number;
        public final int[] payload;

        Request(int number, int[] payload) {
            this.number = number;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "request " + number + " " + Arrays.toString(payload);
        }
    }

    private final ServerSocket mServer;
    private final BlockingQueue<Request> mReceived = new LinkedBlockingQueue<>();
    private final Semaphore mConnections = new Semaphore(0);
    private volatile Socket mClient;

    public Cnd(int port) throws IOException {
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::serve, "cnd");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        while (!mServer.isClosed()) {
            try (Socket client = mServer.accept()) {
                mClient = client;
                System.out.println("cnd: CNE connected");
                mConnections.release();
                DataInputStream in = new DataInputStream(client.getInputStream());
                while (true) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    Request request = decode(data);
                    System.out.println("cnd: " + request);
                    mReceived.add(request);
                }
            } catch (IOException e) {
                // The connection is gone; a restarted daemon accepts again.
            }
        }
    }

    private static Request decode(byte[] data) {
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            int number = p.readInt();
            int[] payload = new int[p.dataAvail() / 4];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = p.readInt();
            }
            return new Request(number, payload);
        } finally {
            p.recycle();
        }
    }

    /** Waits for CNE's next connection; false if none came in time. */
    public boolean awaitConnection(long timeoutMs) throws InterruptedException {
        return mConnections.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The next request received, or null if none came in time. */
    public Request take(long timeoutMs) throws InterruptedException {
        return mReceived.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Sends CNE a request carrying one string. */
    public void send(int request, String value) throws IOException {
        Parcel p = Parcel.obtain();
        p.writeInt(request);
        p.writeString(value);
        byte[] data = p.marshall();
        p.recycle();
        Socket client = mClient;
        if (client == null) {
            throw new IOException("CNE is not connected");
        }
        synchronized (this) {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Drops the connection as a crash would; the daemon then accepts again. */
    public void crash() throws IOException {
        Socket client = mClient;
        if (client != null) {
            client.close();
        }
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        crash();
    }
}
