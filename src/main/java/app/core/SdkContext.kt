/*
 * Keeps one process-wide UsercentricsCore. Each init call builds a new core and replaces any
 * earlier one. core and getInstance throw until init has run.
 */
package app.core

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions

/** Holds the SDK core built at initialisation. */
object SdkContext {
    private var core: UsercentricsCore? = null

    fun init(options: UsercentricsOptions, context: Context) {
        core = UsercentricsCore(options, context)
    }

    fun core(): UsercentricsCore = core ?: throw IllegalStateException("SdkContext.init was not called")

    fun getInstance(): UsercentricsCore = core()
}
