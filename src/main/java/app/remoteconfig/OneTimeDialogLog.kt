/*
 * Supplies the log tag "OneTimeDialogService" for one-time dialog logging.
 */
package app.remoteconfig

object OneTimeDialogLog {
    val TAG: String = OneTimeDialogService::class.java.simpleName
}
