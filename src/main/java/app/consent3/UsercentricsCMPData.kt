package app.consent3

import com.usercentrics.sdk.models.common.UsercentricsVariant
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization

/**
 * Complete CMP data
 */
data class UsercentricsCMPData(
    val settings: UsercentricsSettings,
    val services: List<UsercentricsService>,
    val legalBasis: LegalBasisLocalization,
    val activeVariant: UsercentricsVariant,
    val userLocation: UsercentricsLocation
) {
    // Derived property: categories from settings
    val categories: List<UsercentricsCategory> = settings.categories ?: emptyList()
}
