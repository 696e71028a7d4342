package dk.jp.common

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.LogConfig

/**
 * An object that wraps our usage of the Android logging tool Logcat (the `Log` methods)
 *
 * Use this object to enable suppressing log output when logging is disabled
 */
class JPLog {
    companion object {
        private const val defaultTag = "JPLog"
        /**
         * Read once when the companion loads, so later changes to LogConfig have no effect.
         */
        private val enableLogging = LogConfig.enableLogging

        fun logInfo(tag: String?, message: String) {
            if (enableLogging) Log.i(tag ?: defaultTag, message)
        }

        fun logDebug(tag: String?, message: String) {
            if (enableLogging) Log.d(tag ?: defaultTag, message)
        }

        fun logWarning(tag: String?, message: String) {
            if (enableLogging) Log.w(tag ?: defaultTag, message)
        }

        fun logError(tag: String?, message: String) {
            if (enableLogging) Log.e(tag ?: defaultTag, message)
        }

        fun logError(crashlytics: FirebaseCrashlytics?, tag: String?, throwable: Throwable) =
            logException(crashlytics, tag, throwable)

        /**
         * Logs an exception to Logcat when logging is enabled, otherwise records it in Crashlytics
         */
        fun logException(
            crashlytics: FirebaseCrashlytics?,
            tag: String?,
            throwable: Throwable,
            message: String = ""
        ) {
            if (enableLogging) {
                // A null throwable message becomes the text "null", and the message is joined to
                // it with no separator.
                val errorMessage: String = message + throwable.message + "\n" + Log.getStackTraceString(throwable)
                logDebug(tag, errorMessage)
            } else {
                // With logging disabled nothing reaches Logcat, and a null crashlytics drops the
                // exception.
                crashlytics?.recordException(throwable)
            }
        }
    }
}
