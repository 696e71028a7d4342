/*
 * Holds the simple class name of UpdateInfoRepository for logging.
 */
package app.remoteconfig

object UpdateInfoLogTag {
    val TAG = UpdateInfoRepository::class.java.simpleName
}
