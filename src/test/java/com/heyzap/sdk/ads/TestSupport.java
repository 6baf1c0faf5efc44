/*
 * Gives each test class a config server running on its own temporary copy of the data file, which
 * tests may rewrite to change the server's answers. The waits keep running the main looper, so
 * callbacks posted there are delivered while background work goes on.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/**
 * The config server stand-in on a copy of its data file, up for each test class that extends this,
 * a wait that lets the main looper run, and a listener that records the SDK's events.
 */
public class TestSupport {
    public static File data;
    private static HttpsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh copy per class keeps one class's rewrites from reaching the source file or the
        // next class.
        data = File.createTempFile("credentials", ".json");
        Files.copy(Paths.get(System.getProperty("config.server.data")), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = ConfigServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 20 seconds; a condition that is already true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Once the deadline passes, the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while makes at least one pass, so even idleFor(0) drains the main looper once;
        // the sleep lets background threads post work between passes.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    public static class Events implements HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener {
        /**
         * Synchronized because SDK callbacks may add events from other threads while a test reads
         * the list.
         */
        public final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        public boolean has(String event) {
            return list.contains(event);
        }

        public void onShow(String tag) { list.add("show " + tag); }
        public void onClick(String tag) { list.add("click " + tag); }
        public void onHide(String tag) { list.add("hide " + tag); }
        public void onFailedToShow(String tag) { list.add("failedToShow " + tag); }
        public void onAvailable(String tag) { list.add("available " + tag); }
        public void onFailedToFetch(String tag) { list.add("failedToFetch " + tag); }
        public void onAudioStarted() { list.add("audioStarted"); }
        public void onAudioFinished() { list.add("audioFinished"); }
        public void onComplete(String tag) { list.add("complete " + tag); }
        public void onIncomplete(String tag) { list.add("incomplete " + tag); }
    }
}
