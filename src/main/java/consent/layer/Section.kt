/*
 * Sealed base type, so its section subtypes form a closed set.
 */
package consent.layer

sealed class Section()
