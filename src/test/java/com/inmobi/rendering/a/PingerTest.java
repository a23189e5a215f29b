/*
 * Tests that run pinger calls and the c$1, c$2 and c$3 threads against a local HttpServer and
 * check, through the recorded request URIs, what reached it. The server starts on a free port
 * before each test and stops after. Its handler logs every request URI into hits and answers
 * /redirect with a 302 to /target, /fail with 500 and any other path with 200, all without a body.
 * Threads are joined, or hits polled, before asserting, since requests arrive on the server's own
 * thread.
 */
package com.inmobi.rendering.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {
    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private final c pinger = new c(RuntimeEnvironment.getApplication());
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/redirect")) {
                exchange.getResponseHeaders().add("Location", "/target");
            }
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(path.equals("/redirect") ? 302 : path.equals("/fail") ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpClickFollowsRedirectsAndRetriesFailures() throws Exception {
        Thread thread = new c$1(pinger, base + "/redirect", true);
        thread.start();
        thread.join();
        // The expected hits are the redirect and then its target, so the 302 must be followed.
        assertEquals("[/redirect, /target]", hits.toString());

        hits.clear();
        thread = new c$1(pinger, base + "/fail", false);
        thread.start();
        thread.join();
        assertEquals(c.config.a + 1, hits.size());
    }

    @Test
    public void paramsGoIntoTheQuery() throws Exception {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("id", "7");
        params.put("ev", "click me");
        pinger.a(base + "/ping?x=1", params);
        // No join waits for this request, so the test polls up to 500 times at 10 ms, about five
        // seconds, for the first hit.
        for (int i = 0; i < 500 && hits.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The expected URI keeps x=1 and appends the map's entries in TreeMap key order, ev before
        // id, with the space encoded as +.
        assertEquals("[/ping?x=1&ev=click+me&id=7]", hits.toString());
    }

    @Test
    public void webViewClickLoadsOnTheMainThread() throws Exception {
        Thread thread = new c$3(pinger, base + "/web", false);
        thread.start();
        thread.join();
        // The load is expected to be posted to the main looper, so the looper runs before the last
        // loaded URL is read; the shadow web view fetches nothing, so hits stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/web", shadowOf(pinger.webView).getLastLoadedUrl());
        assertTrue(hits.isEmpty());
    }

    @Test
    public void unreachableClicksEndQuietlyAndC2ReportsIt() throws Exception {
        // Binding port 0 and then closing the socket yields a local port with nothing listening,
        // so connections to it are refused.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/x";
        socket.close();
        Thread thread = new c$1(pinger, closed, true);
        thread.start();
        thread.join();
        Thread reported = new c$2(pinger, closed, new TreeMap<String, String>());
        reported.start();
        reported.join();
        // Both threads must end without throwing, and exactly one entry must be logged under the
        // tag read here.
        assertEquals(1, ShadowLog.getLogsForTag("InMobi").size());
    }
}
