/*
 * Checks that CodeThrottle drops calls that come within its threshold of the last run and runs
 * calls that come after it. The main looper is driven by hand, so both the coroutine dispatch and
 * the passing of time are controlled.
 */
package app.helpers

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CodeThrottleTest {
    @Test
    fun callsWithinTheThresholdAreDroppedAndLaterOnesRun() {
        // The threshold is 1000 ms.
        val throttle = CodeThrottle(1000L)
        val scope = CoroutineScope(Dispatchers.Main)
        var runs = 0
        val body = { runs++; Unit }

        throttle.withThreshold(scope, body)
        // This second call comes within the threshold of the first, so it is dropped.
        throttle.withThreshold(scope, body)
        // The body is dispatched on the main looper, so the looper has to be drained before runs
        // can be counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs)

        // The clock is advanced by exactly the threshold, and the next call must then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        throttle.withThreshold(scope, body)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, runs)
    }
}
