package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * Shared by the tests: the platform server stand-in and the main looper (PAUSED mode).
 */
public final class TestSupport {

    /** Starts the server stand-in (once per JVM) and resets its state for this test. */
    public static void server() {
        try {
            // Starts once per JVM; later calls only reset.
            PlatformServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Clears state a previous test left on the server.
        PlatformServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks due now without moving the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so one that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // Real time for the server and network threads.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
