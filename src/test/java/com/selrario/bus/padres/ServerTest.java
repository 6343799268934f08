/*
 * Base for the tests that need the replacement server: each test starts it on the port of the
 * bus.service.url system property and stops it afterwards, and waitFor pumps the main looper until
 * a condition holds.
 */
package com.selrario.bus.padres;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import busescolar.BusEscolarServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

// Runs the server replacement at the address that pom.xml gives the app.
public abstract class ServerTest {
    BusEscolarServer server;

    @Before
    public void startServer() throws Exception {
        server = new BusEscolarServer(URI.create(System.getProperty("bus.service.url")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // loopj answers on the main looper: run it until the condition holds.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds, run before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
