package com.garrivik.testsupport;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.MattressServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud server and mattress stand-ins on 127.0.0.1 once per Robolectric sandbox and
 * points the app's settings at them, before any app class reads those settings.
 */
public final class StandIns {
    public static CloudServer cloud;
    public static MattressServer mattress;

    public static synchronized void start() throws Exception {
        if (cloud == null) {
            cloud = CloudServer.start(0);
            cloud.addDevice("A00001", "1234");
            cloud.addDevice("A00002", "5678");
            mattress = MattressServer.start(0);
        }
        System.setProperty("imattress.cloud.url", "http://127.0.0.1:" + cloud.port() + "/");
        for (String mode : new String[]{"test", "run"}) {
            System.setProperty("p2p." + mode + ".host", "127.0.0.1");
            System.setProperty("p2p." + mode + ".port", String.valueOf(mattress.port()));
        }
    }

    /** Runs the main looper until the condition holds, as Retrofit callbacks and posts arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
