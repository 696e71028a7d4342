/*
 * Drops calls that arrive while an earlier body is still inside its threshold window. It sets hold
 * before running the body on the main dispatcher and clears it threshold milliseconds afterwards.
 */
package app.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Simple throttle to reduce code executions
 */
data class CodeThrottle(val threshold: Long, var hold: Boolean = false) {

    fun withThreshold(coroutineScope: CoroutineScope, body: () -> Unit) {
        run {
            coroutineScope.launch(Dispatchers.Main) {
                if (hold) {
                    return@launch
                }

                hold = true

                body()
                // With a threshold of 500, a second call made 200 ms after the first sees hold set
                // and is skipped.
                delay(threshold)

                hold = false
            }
        }
    }
}
