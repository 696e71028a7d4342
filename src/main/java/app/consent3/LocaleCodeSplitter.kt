/*
 * Matches one underscore or hyphen, so LocaleUtils.toLocale splits both de_DE and de-DE.
 */
package app.consent3

val LocaleCodeSplitter = Regex("[_\\-]")
