/*
 * Writes the SDK's debug and error lines to Logcat under one tag; logError unpacks an SDK error
 * into its message and cause.
 */
package app.logging

import android.util.Log
import com.usercentrics.sdk.errors.UsercentricsError

/** The consent SDK's log: debug lines and errors under one tag. */
open class Logger(private val tag: String = "Usercentrics") {
    fun log(message: String) {
        Log.d(tag, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    fun logError(error: UsercentricsError) {
        error(error.message, error.exception)
    }
}
