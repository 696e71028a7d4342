/*
 * Exposes the current authentication state as read-only LiveData, built from seven queries to the
 * AuthCallbacks object. The init block publishes a first snapshot at once and then registers a
 * local broadcast receiver for three auth actions. Each broadcast rebuilds the whole snapshot from
 * the same queries. onCleared unregisters the receiver, so it lives exactly as long as the
 * ViewModel.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.auth2.AuthCallbacks

import dk.jp.jpauthmanager.models.UserAccessData

abstract class AuthViewModel(authManager: AuthCallbacks, private val localBroadcastManager: LocalBroadcastManager) : ViewModel() {
    /**
     * Mutable backing store, handed out only through the read-only userAccess getter.
     */
    private val userAccessData = MutableLiveData<UserAccessData>()

    private val authReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // postValue can be called from any thread and is delivered on the main thread; several
            // posts before dispatch keep only the latest snapshot.
            userAccessData.postValue(
                UserAccessData(
                    authManager.isTokenRefreshNeeded(),
                    authManager.isNetworkAvailable(),
                    authManager.hasGrantAccess(),
                    authManager.getRefreshToken(),
                    authManager.getIdToken(),
                    authManager.isRedirecting(),
                    authManager.isLoggedIn(),
                )
            )
        }
    }

    init {
        // setValue runs synchronously, so observers get state before any broadcast arrives; it
        // requires the ViewModel to be constructed on the main thread.
        userAccessData.value = UserAccessData(
            authManager.isTokenRefreshNeeded(),
            authManager.isNetworkAvailable(),
            authManager.hasGrantAccess(),
            authManager.getRefreshToken(),
            authManager.getIdToken(),
            authManager.isRedirecting(),
            authManager.isLoggedIn(),
        )

        // The receiver never inspects the intent action, so any of these three actions causes the
        // same full re-read.
        val authFilter = IntentFilter("dk.jp.authmanager.success").apply {
            addAction("dk.jp.authmanager.error")
            addAction("dk.jp.authmanager.logout")
        }

        localBroadcastManager.registerReceiver(authReceiver, authFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init; without it the broadcast manager would keep the
        // receiver, and through it this ViewModel, alive after clearing.
        localBroadcastManager.unregisterReceiver(authReceiver)
    }


    val userAccess: LiveData<UserAccessData>
        get() = userAccessData
}
