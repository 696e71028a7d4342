/*
 * Supplies the log tag "StatusMessageRepository" for status message logging.
 */
package app.remoteconfig

object StatusMessageLog {
    val TAG: String = StatusMessageRepository::class.java.simpleName
}
