package consent.layer

import com.usercentrics.sdk.models.settings.d_2

/**
 * getVariant returns null when no variant has been stored.
 */
interface UiVariantStore {

    fun setVariant(variant: d_2)

    fun getVariant(): d_2?

    fun isSupported(): Boolean
}
