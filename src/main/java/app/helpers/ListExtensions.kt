/*
 * Returns null for an empty list and the list itself otherwise, so callers can chain ?: or ?.let.
 */
package app.helpers

fun <T> List<T>.nullIfEmpty() = if (this.isEmpty()) null else this
