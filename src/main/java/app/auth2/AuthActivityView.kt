/*
 * Declares what an auth screen supplies: opening a login URI in a Custom Tab, reporting
 * unsupported browsers, and exposing its scope, result launcher and optional layout.
 */
package app.auth2

import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout

import kotlinx.coroutines.CoroutineScope

interface AuthActivityView {
    /**
     * Declared as an extension, so the CustomTabsIntent arrives as receiver.
     */
    fun CustomTabsIntent.onLoginRequested(uri: Uri)

    fun onBrowserNotSupported()
    fun getLifecycleScope(): CoroutineScope
    fun getAuthResultLauncher(): ActivityResultLauncher<Intent>
    fun getCoordinatorLayout(): CoordinatorLayout?
}
