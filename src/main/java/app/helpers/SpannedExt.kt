/*
 * Trims leading and trailing whitespace from styled text, counting non-breaking spaces as
 * whitespace, while keeping its spans. It copies the text into a SpannableStringBuilder, scans
 * inward from both ends, and deletes the two whitespace runs. Spans on the kept characters shift
 * with them. Any exception is logged and the untouched receiver is returned.
 */
package app.helpers

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog

/**
 * Extension function for trimming whitespaces from the start and end of a [Spanned] object.
 * This function keeps the applied text formatting intact while trimming the whitespaces.
 *
 * @return Trimmed [Spanned] object.
 */
internal fun Spanned.trimSpanned(): Spanned {
    return try {
        // Works on a copy, so the receiver is never modified.
        var trimmedSpanned = SpannableStringBuilder(this)

        // Holds Char.isWhitespace as a function value, so both scan loops apply the same test.
        val isWhitespace = Char::isWhitespace

        // Trim the start of the Spanned
        var start = 0
        // Skips leading whitespace, including non-breaking space (U+00A0).
        while (start < trimmedSpanned.length && (isWhitespace(trimmedSpanned[start]) || trimmedSpanned[start] == '\u00A0')) {
            start++
        }
        // All-whitespace or empty input returns an empty builder with no spans.
        if (start == trimmedSpanned.length) {
            return SpannableStringBuilder()
        } else if (start > 0) {
            // Example: a run of two spaces, a non-breaking space, then "Hi " gives start 3,
            // leaving "Hi " before the end pass.
            trimmedSpanned.delete(0, start)
        }

        // Trim the end of the Spanned
        val end = run {
            var index = trimmedSpanned.length
            // At least one non-whitespace character remains here, so end stays above zero.
            while (index > 0 && (isWhitespace(trimmedSpanned[index - 1]) || trimmedSpanned[index - 1] == '\u00A0')) {
                index--
            }
            index
        }
        if (end < trimmedSpanned.length) {
            // Continuing the example, "Hi " scans back to index 2 and deletes the single trailing
            // space, leaving "Hi".
            trimmedSpanned = trimmedSpanned.delete(end, trimmedSpanned.length)
        }

        return trimmedSpanned
    } catch (exception: Exception) {
        JPLog.logException(Firebase.crashlytics, "Spanned.trimSpanned()", exception, "failed to trim Spanned: ")
        // The caller still gets a Spanned, just untrimmed, so a failure never surfaces as an
        // exception.
        this
    }
}
