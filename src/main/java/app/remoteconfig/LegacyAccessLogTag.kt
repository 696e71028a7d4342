/*
 * Holds the simple class name of LegacyAccessRepository for logging.
 */
package app.remoteconfig

object LegacyAccessLogTag {
    val TAG = LegacyAccessRepository::class.java.simpleName
}
