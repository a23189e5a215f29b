package adserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets worker threads and the main looper run, the clock moving on 10 ms a step, until a condition
 * holds; five seconds at most.
 */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps in real time for worker threads and moves the paused looper 10 ms for
        // posted tasks. 500 passes make five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checks once more so a condition that turned true on the last pass still passes.
        assertTrue(condition.getAsBoolean());
    }
}
