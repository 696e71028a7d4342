/*
 * An immutable epoch-millisecond value with second and day arithmetic, ordering and conversion to
 * a local calendar day. plus adds whole 24-hour spans, so 2 days adds 172,800,000 ms.
 */
package app.time

import java.time.Instant
import java.time.ZoneId

/** A point in time in epoch milliseconds; the no-argument form is now. */
class Timestamp(private val millis: Long = System.currentTimeMillis()) : Comparable<Timestamp> {
    fun millis(): Long = millis

    /**
     * The 1000L makes the product a Long, so large second counts cannot overflow Int.
     */
    fun minusSeconds(seconds: Int): Timestamp = Timestamp(millis - seconds * 1000L)

    fun plusSeconds(seconds: Int): Timestamp = Timestamp(millis + seconds * 1000L)

    /** Days later. */
    fun plus(days: Int): Timestamp = Timestamp(millis + days * 86_400_000L)

    /** The calendar day (device time zone) this point falls on. */
    fun toDay(): Day = Day(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate())

    override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)
}
