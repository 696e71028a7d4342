/*
 * Maps empty and whitespace-only strings to null, so they fall through ?: chains like absent
 * values.
 */
package app.helpers

fun String.nullIfBlank(): String? = if (this.isBlank()) null else this
