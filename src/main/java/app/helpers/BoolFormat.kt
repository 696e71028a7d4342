/*
 * Turns a Boolean into the lowercase word "yes" for true, "no" for false.
 */
package app.helpers

fun Boolean.toYesNo(): String {
    return when (this) {
        true -> "yes"
        else -> "no"
    }
}
