/*
 * Converts milliseconds and seconds; division truncates, so 1999 gives 1.
 */
package app.util

fun Long.millisToSeconds() = this / 1000
fun Long.secondsToMillis() = this * 1000
