/*
 * Returns consent settings for a settings id, JSON file version and language.
 */
package usercentrics.settings.api

import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings

interface SettingsSource {
    fun fetchSettings(settingsId: String, jsonFileVersion: String, jsonFileLanguage: String): UsercentricsSettings
}
