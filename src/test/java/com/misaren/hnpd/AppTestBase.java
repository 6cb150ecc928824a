/*
 * JUnit base for the Robolectric tests. Before each test it starts a fresh NewsServer and keeps it
 * in server, so tests can change its replies. waitFor lets work on other threads finish while
 * callbacks posted to the main looper still run.
 */
package com.misaren.hnpd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.NewsServer;

/** Starts the server stand-in for each test and waits on the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start();
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, idling the main looper before each check so
        // posted results reach the views. On timeout it fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
