package app.time

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** A calendar day. */
class Day(private val date: LocalDate) {
    /** Whole calendar days from the earlier day to this one. */
    fun daysSince(earlier: Day): Long = ChronoUnit.DAYS.between(earlier.date, date)
}
