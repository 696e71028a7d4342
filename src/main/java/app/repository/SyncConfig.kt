/*
 * Declares a forty-second sync timeout as a top-level Duration.
 */
package app.repository

import kotlin.time.DurationUnit
import kotlin.time.toDuration

val syncTimeout = 40.toDuration(DurationUnit.SECONDS)
