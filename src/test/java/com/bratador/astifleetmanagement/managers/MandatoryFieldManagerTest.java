/*
 * Points MandatoryFieldManager at a local HTTP server that answers every request with 504 and
 * checks that fetchMandatoryFields stops after a fixed number of attempts and still calls its
 * listener. The server counts requests in an AtomicInteger because its handler runs on the
 * server's own thread while the test reads the count from the main thread.
 */
package com.bratador.astifleetmanagement.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The mandatory-field flags that MandatoryFieldManager fetches for the profile steps. */
@RunWith(RobolectricTestRunner.class)
public class MandatoryFieldManagerTest {

    @Test
    public void aServerThatKeepsTimingOutIsAskedAFewTimesOnly() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // a gateway in front of the server, answering each request with a timeout
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "Gateway Timeout".getBytes(StandardCharsets.UTF_8);
            // Sending the headers with the body length, then writing and closing, gives a complete
            // fixed-length 504 reply, so the client sees a status rather than a dropped
            // connection.
            exchange.sendResponseHeaders(504, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        try {
            PreferenceHelper.getInstance().setBaseServiceUrl("http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
            boolean[] told = new boolean[1];
            MandatoryFieldManager.getInstance().fetchMandatoryFields((status, object, eventCode) -> told[0] = true);
            // Each of the 30 rounds moves the main looper's clock on by 100 ms, 3 s in all, so
            // retry delays posted there come due. It also sleeps 50 ms of real time so replies
            // from the network thread can arrive.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }

            assertTrue(told[0]);
            assertEquals(4, asked.get()); // the request and three resends
        } finally {
            gateway.stop(0);
        }
    }
}
