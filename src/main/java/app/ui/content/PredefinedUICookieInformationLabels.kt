/*
 * Holds the label strings for cookie and storage details and uses them to turn a lifetime in
 * seconds into readable text. formatDuration picks the output by size: zero or less gives the
 * session label, a day or more goes through formatYearMonthDay, and anything shorter goes through
 * formatHourMinuteSecond. Both of those use formatCount for each unit, which uses withUnit to
 * attach the right word. Each unit's label is used as given, so the output is only as correct as
 * the labels passed in.
 */
package app.ui.content

import app.util.filterNonEmpty
import kotlin.math.floor

data class PredefinedUICookieInformationLabels(
    val anyDomain: String,
    val day: String,
    val days: String,
    val domain: String,
    val duration: String,
    val error: String,
    val hour: String,
    val hours: String,
    val identifier: String,
    val loading: String,
    val maximumAge: String,
    val minute: String,
    val minutes: String,
    val month: String,
    val months: String,
    val multipleDomains: String,
    val no: String,
    val nonCookieStorage: String,
    val second: String,
    val seconds: String,
    val session: String,
    val title: String,
    val titleDetailed: String,
    val tryAgain: String,
    val type: String,
    val year: String,
    val years: String,
    val yes: String,
    val storageInformationDescription: String,
    val cookieStorage: String,
    val cookieRefresh: String,
    val purposes: String
) {

    @Suppress("MagicNumber")
    fun formatDuration(offset: Double): String =
        when {
            // Negative offsets also count as session, so the result is never a negative count.
            offset <= 0.0 -> session
            // The boundary is 86400 seconds, so exactly one day takes the year, month and day
            // path.
            offset >= 60.0 * 60.0 * 24.0 -> formatYearMonthDay(offset)
            else -> formatHourMinuteSecond(offset)
        }

    @Suppress("MagicNumber")
    fun formatHourMinuteSecond(offset: Double): String {
        // Each unit takes the remainder left by the unit above it. For 3725 seconds this gives 1
        // hour, then 125 seconds left, which is 2 minutes, then 5 seconds, joined with ", " as "1
        // hour, 2 minutes, 5 seconds".
        val hoursCount = formatCount(offset, 60.0 * 60.0, hours, hour)
        val remainingMinutes = (offset % (60.0 * 60.0))
        val minutesCount = formatCount(remainingMinutes, 60.0, minutes, minute)
        val remainingSeconds = remainingMinutes % 60.0
        val secondsCount =
            if (remainingSeconds >= 1.0) {
                remainingSeconds.toInt().withUnit(seconds, second)
            } else ""
        return filterNonEmpty(
            hoursCount,
            minutesCount,
            secondsCount,
        ).joinToString()
    }

    // A year counts 365 days and a month a twelfth of that year.
    @Suppress("MagicNumber")
    fun formatYearMonthDay(offset: Double): String {
        // A year is 31536000 seconds and a month is 2628000. For 40000000 seconds this gives 1
        // year, 3 months and 6 days. Hours left over below a day are not shown.
        val yearsCount = formatCount(offset, 60.0 * 60.0 * 24 * 365, years, year)
        val remainingMonths = (offset % (60.0 * 60.0 * 24 * 365))
        val monthsCount = formatCount(remainingMonths, 60.0 * 60.0 * 24 * 365 / 12, months, month)
        val remainingDays = remainingMonths % (60.0 * 60.0 * 24 * 365 / 12)
        val daysCount = formatCount(remainingDays, 60.0 * 60.0 * 24, days, day)
        return filterNonEmpty(
            yearsCount,
            monthsCount,
            daysCount
        ).joinToString()
    }

    @Suppress("MagicNumber")
    fun formatCount(offset: Double, unitSeconds: Double, plural: String, singular: String): String {
        // The count is floored before the check, so any partial unit is left to the smaller units.
        val count = floor(offset / unitSeconds).toInt()
        return if (count > 0) {
            count.withUnit(plural, singular)
        } else ""
    }

    fun Int.withUnit(plural: String, singular: String): String {
        // Only counts above 1 take the plural label.
        val unit = if (this > 1) plural else singular
        return "$this $unit"
    }

    /* The storage-information section's rows (disclosure.DisclosureRenderer) under these labels. */
    val header: String get() = storageInformationDescription
    val contentTitle: String get() = title
    val detailsTitle: String get() = titleDetailed

    /**
     * The Long value is converted to Double, so it gets the same session and threshold rules as
     * formatDuration.
     */
    fun formatLifetime(seconds: Long): String = formatDuration(seconds.toDouble())

    companion object
}
