/*
 * Contract for saving, reading and checking support for a UI variant.
 */
package consent.layer

import com.usercentrics.sdk.models.settings.UiVariant

interface UiVariantStore {

    fun setVariant(variant: UiVariant)

    fun getVariant(): UiVariant?

    fun isSupported(): Boolean
}
