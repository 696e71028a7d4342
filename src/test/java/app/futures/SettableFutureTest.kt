/*
 * Checks that listeners on SettableFuture wait until a value is set and then run on their own
 * executor. A listener added after the value is set runs at once.
 */
package app.futures

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettableFutureTest {
    @Test
    fun listenersRunOnceTheValueIsSetOnTheirExecutor() {
        val future = SettableFuture<String>()
        val seen = mutableListOf<String>()
        // The listener can call get() safely because it only runs after set.
        future.addListener({ seen += "direct " + future.get() }, DirectExecutors.directExecutor())
        assertTrue(seen.isEmpty())

        future.set("done")
        // With the direct executor, the listener has already run by the time set returns.
        assertEquals(listOf("direct done"), seen)

        // A listener added later runs at once, on the executor given with it.
        val pool = Executors.newSingleThreadExecutor(ThreadFactoryBuilder().setNameFormat("late-%d").build())
        var thread = ""
        future.addListener({ thread = Thread.currentThread().name }, pool)
        // The pool is shut down and awaited so that the late listener has finished before the
        // thread name is read.
        pool.shutdown()
        pool.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals("late-0", thread)
    }
}
