/*
 * Declares the one step that turns loaded settings, the service list and legal-basis translations,
 * with an optional controller id, into the UiConfig the consent code keeps.
 */
package mapping

import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import model.UiConfig

/** Turns the loaded settings and services into the UiConfig the consent code keeps. */
internal interface SettingsTransformer {
    fun transform(
        apiSettings: UsercentricsSettings,
        apiServices: List<UsercentricsService>,
        translations: LegalBasisLocalization,
        controllerId: String?,
    ): UiConfig
}
