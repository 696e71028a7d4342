/*
 * Static entry point that forwards service lookup, initialization and data fetching to
 * UsercentricsFacade; @JvmStatic lets Java callers reach each method without the object instance.
 */
package app.consent3

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.errors.UsercentricsError

object Usercentrics {

    @JvmStatic
    fun getService() : UsercentricsSdk {
        return UsercentricsFacade.getService()
    }
    @JvmStatic
    fun initialize(context: Context, options: UsercentricsOptions) {
        // The facade receives the application context instead of the Activity or other context the
        // caller passed.
        val applicationContext = context.applicationContext

        UsercentricsFacade.initialize(
            options = options,
            context = applicationContext
        )
    }

    @JvmStatic
    fun fetchData(onSuccess : (ConsentResult) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        UsercentricsFacade.onReady(onSuccess = onSuccess, onFailure = onFailure)
    }
}
