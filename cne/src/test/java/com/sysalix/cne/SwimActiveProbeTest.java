/*
 * Checks that request 15 from Cnd, carrying a URI, makes CNE send exactly one HTTP GET to it. A
 * JDK HttpServer on the loopback address queues each request's method and path.
 */
package com.sysalix.cne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwimActiveProbeTest extends CneTestBase {

    @Test
    public void probeRequestFromCndMakesOneGetToItsUri() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, read back through getAddress to build the
        // URI.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            startCne();
            InetSocketAddress at = server.getAddress();
            cnd.send(15, "http://" + at.getAddress().getHostAddress() + ":" + at.getPort()
                    + "/probe");
            assertEquals("GET /probe", requests.poll(WAIT_MS, TimeUnit.MILLISECONDS));
            // No second request within 500 ms shows a 200 reply leads to no repeat.
            assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }
}
