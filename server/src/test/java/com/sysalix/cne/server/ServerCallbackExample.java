package com.sysalix.cne.server;

import com.sysalix.cne.server.V2_2.IServerCallback;

import org.junit.Test;

/**
 * Implements the 2.2 callback, registers it as "default", gets it back by name as the daemon
 * would and calls each callback through it. Run on its own; see README.
 */
public class ServerCallbackExample {
    @Test
    public void run() throws Exception {
        new RecordingCallback(line -> System.out.println("callback: " + line))
                .registerAsService("default");
        IServerCallback cb = IServerCallback.getService("default");
        System.out.println("got " + cb);
        RecordingCallback.callEach(cb);
        System.out.println("interfaceChain: " + cb.interfaceChain());
    }
}
