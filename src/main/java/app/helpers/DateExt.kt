/*
 * Provides date helpers for article timestamps. toRelativeDateString asks isTodayOrYesterday
 * whether to show a relative label. That check compares calendar days through isSameDay against
 * now and against exactly one fixed day earlier. Other dates get a numeric day.month.year string.
 */
package app.helpers

import android.text.format.DateUtils
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Today and yesterday are shown as a relative span at day resolution. Other dates use dd.MM.yyyy.
 * Returns null after logging if formatting throws.
 */
fun Date.toRelativeDateString(): String? {
    return try {
        // Captured once, so the day check and the relative span both use the same instant.
        val referenceTime = System.currentTimeMillis()
        if (isTodayOrYesterday(referenceTime)) {
            // Day resolution with no flags gives day-level labels such as today or yesterday,
            // worded in the default locale.
            DateUtils.getRelativeTimeSpanString(
                this.time, referenceTime, DateUtils.DAY_IN_MILLIS,
                0
            ).toString()
        } else {
            // Formatted in the default locale, which is Danish once withAdjustedConfiguration has
            // run. A new formatter is made per call.
            SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this.time)
        }
    } catch (e: Exception) {
        JPLog.logWarning("Article", "Error parsing relativeDate using $this")
        // The exception is sent to Crashlytics as a non-fatal report, and callers receive null
        // instead.
        Firebase.crashlytics.recordException(e)
        null
    }
}

/**
 * Compares calendar days in the default time zone. Year and day-of-year must both match.
 */
fun Date.isSameDay(otherMillisSinceEpoch: Long): Boolean {
    // Each call creates two fresh Calendar instances, so the zone in effect at call time is used.
    val thatCal = Calendar.getInstance().apply { this.time = Date(otherMillisSinceEpoch) }
    val thisCal = Calendar.getInstance().apply { this.time = this@isSameDay }

    // Day-of-year alone is not enough: the same day-of-year in two different years must compare as
    // different days.
    return thisCal.get(Calendar.DAY_OF_YEAR) == thatCal.get(Calendar.DAY_OF_YEAR) &&
        thisCal.get(Calendar.YEAR) == thatCal.get(Calendar.YEAR)
}

/**
 * 86,400,000 ms.
 */
const val ONE_DAY_IN_MILLISECONDS: Long = 1000 * 60 * 60 * 24

/**
 * True when this date falls on the reference day or on the day 24 hours earlier.
 */
fun Date.isTodayOrYesterday(otherMillisSinceEpoch: Long): Boolean {
    // TODO: This doesn't consider summertime correctly
    return this.isSameDay(otherMillisSinceEpoch) ||
            this.isSameDay(otherMillisSinceEpoch - ONE_DAY_IN_MILLISECONDS)
}
