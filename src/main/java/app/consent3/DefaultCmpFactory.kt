package app.consent3

import android.content.Context
import app.core.CoreApplication
import com.usercentrics.sdk.UsercentricsOptions

/**
 * Default implementation of CMP factory
 * Creates UsercentricsServiceImpl instances
 */
class DefaultCmpFactory : CmpFactory {
    override fun create(
        application: CoreApplication,
        options: UsercentricsOptions,
        context: Context?
    ): UsercentricsSdk {
        // The controller id is read from options.controllerId, so the service is built with an id taken
        // from the same options it receives.
        return UsercentricsServiceImpl(
            controllerId = options.controllerId,
            application = application,
            options = options
        )
    }
}
