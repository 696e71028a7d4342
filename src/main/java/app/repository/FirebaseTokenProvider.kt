/*
 * Fetches the signed-in user's Firebase ID token off the main thread, returning null instead of
 * failing.
 */
package app.repository

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The Firebase ID token that the BFF requests send as firebaseIdToken: null while no user is
 * signed in or when the token cannot be had.
 */
object FirebaseTokenProvider {
    fun getIdTokenAsync(scope: CoroutineScope): Deferred<String?> = scope.async(Dispatchers.IO) {
        val user = FirebaseAuth.getInstance().currentUser ?: return@async null
        try {
            // Tasks.await blocks, hence the IO dispatcher; false asks for the cached token unless
            // it has expired.
            Tasks.await(user.getIdToken(false)).token
        } catch (e: Exception) {
            null
        }
    }
}
