/*
 * Starts a Remote Config fetch-and-activate on the IO dispatcher and returns it as a Deferred.
 */
package app.repository

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.await

/** The app's remote configuration, fetched and activated before a Firestore sync reads content. */
object ConfigRepository {
    fun loadConfigAsync(coroutineScope: CoroutineScope): Deferred<Boolean> = coroutineScope.async(Dispatchers.IO) {
        // Yields true when this call activated newly fetched values; a failed fetch surfaces when
        // the Deferred is awaited.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().await()
    }
}
