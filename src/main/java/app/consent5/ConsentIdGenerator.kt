/*
 * Ids join the current time in milliseconds and a random number below 10000.
 */
package app.consent5

import app.time.Timestamp
import kotlin.random.Random

object ConsentIdGenerator {

    fun generateId(): String {
        return "${Timestamp().millis()}${Random.nextInt(0, 10000)}"
    }
}
