/*
 * Declares auth operations: state checks, token getters, attaching and detaching views, redirect
 * handling and session clearing.
 */
package app.auth2

import android.content.Intent

import java.lang.ref.WeakReference

interface AuthCallbacks {

    fun isNetworkAvailable(): Boolean

    fun isLoggedIn(): Boolean

    fun isRedirecting(): Boolean

    fun hasGrantAccess(): Boolean

    fun isTokenRefreshNeeded(): Boolean

    /**
     * Access and refresh tokens may be null, while ID token and user ID are declared non-null.
     */
    fun getAccessToken(): String?

    fun getIdToken(): String

    fun getRefreshToken(): String?

    fun getUserId(): String

    fun attachView(activity: WeakReference<AuthActivityView>)

    fun detachView(activity: WeakReference<AuthActivityView>)

    fun handleRedirect(intent: Intent?)

    fun clearSession()
}
