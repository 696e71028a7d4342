package app.auth2

import android.content.Intent
import android.net.Uri

import androidx.coordinatorlayout.widget.CoordinatorLayout

import coroutines.m0_2

/**
 * Operations the auth flow needs from its hosting screen; AuthCallbacks holds it only through weak
 * references.
 */
interface AuthActivityView {
    fun launchAuthRequest(
        request: p.d_2,
        uri: Uri
    )

    fun dismiss()
    fun getSessionFlow(): m0_2
    fun getAuthResultLauncher(): androidx.activity.result.b_2<Intent>
    fun getCoordinatorLayout(): CoordinatorLayout
}
