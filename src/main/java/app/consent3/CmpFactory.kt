package app.consent3

import android.content.Context
import app.core.CoreApplication
import com.usercentrics.sdk.UsercentricsOptions

/**
 * Factory for creating CMP instances
 */
interface CmpFactory {
    /**
     * Create a CMP instance
     */
    fun create(application: CoreApplication, options: UsercentricsOptions, context: Context?): UsercentricsSdk
}
