/*
 * Shared log tag, taken from SnowplowTracker's simple class name.
 */
package app.helpers

import dk.jp.android.utils.SnowplowTracker

val tag = SnowplowTracker::class.java.simpleName
