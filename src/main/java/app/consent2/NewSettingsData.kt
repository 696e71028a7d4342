/*
 * Bundles Usercentrics settings with their service list as one value with structural equality.
 */
package app.consent2

import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

data class NewSettingsData(
    val data: UsercentricsSettings,
    val services: List<UsercentricsService>
)
