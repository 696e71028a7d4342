/*
 * Starts activities from a Fragment, reporting any launch exception to Crashlytics under the
 * fragment's class name.
 */
package app.helpers

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog

val Fragment.name: String
    get() = this::class.java.simpleName

fun Fragment.startActivitySafely(intent: Intent) {
    try {
        startActivity(intent)
    } catch (exception: Exception) {
        // The exception is logged, not rethrown, so the call returns normally after a failed
        // launch.
        JPLog.logException(Firebase.crashlytics, name, exception)
    }
}
