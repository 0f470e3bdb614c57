package com.lordezo.news;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.android.volley.NetworkDispatcher;

import org.junit.rules.ExternalResource;

import newssite.NewsSiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the news site stand-in around each test, with the app's HTTP traffic pointed at it, and
 * waits for replies.
 */
final class Site extends ExternalResource {

    /** The registration password that ServerUtilities sends. */
    static final String PASS = "YOUR_SERVER_PASS";

    NewsSiteServer server;

    @Override
    protected void before() throws Exception {
        server = new NewsSiteServer(PASS);
        int port = server.start();
        // Only plain http is routed this way, since https.proxyHost is not set. URLs keep their
        // real hosts, so the server tells sites apart by the Host header.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The live Volley network threads; each request queue starts its own. */
    static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A queue that is never stopped leaves its dispatcher threads running, so the count
            // also covers earlier queues.
            if (thread instanceof NetworkDispatcher) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds; fails
     * after ten seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is paused, so Volley's replies, posted to it, run only when this
            // advances its clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // This gives the Volley threads real time to finish their network calls.
            Thread.sleep(20);
        }
    }
}
