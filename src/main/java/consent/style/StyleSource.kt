/*
 * Hands out one CustomizationSettings, the default one when none is given; every call returns that
 * same instance.
 */
package consent.style

import customization.CustomizationSettings

/** Where the banner's customization comes from. */
class StyleSource(private val customization: CustomizationSettings = CustomizationSettings()) {
    fun getCustomization(): CustomizationSettings = customization
}
