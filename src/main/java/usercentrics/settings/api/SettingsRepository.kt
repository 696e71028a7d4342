/*
 * Downloads consent settings for an id, version and language, and decodes the JSON into
 * UsercentricsSettings. The download goes through the base repository's ETag-aware request, so
 * parseSettings gets whatever string that wrapper returns.
 */
package usercentrics.settings.api

import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import app.core.NetworkStrategy
import app.json.JsonHelper
import app.json.JsonParser
import app.etags.EtagCacheStorage
import kotlin.reflect.typeOf
import kotlinx.serialization.serializer
import app.logging.Logger
import remote.SettingsApi
import repository.BaseRepository

internal class SettingsRepository(
    private val api: SettingsApi,
    private val jsonParser: JsonParser,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : BaseRepository(logger, etagCacheStorage, networkStrategy), SettingsSource {

    override val resourceKey = "settings"

    override fun fetchSettings(
        settingsId: String,
        jsonFileVersion: String,
        jsonFileLanguage: String
    ): UsercentricsSettings = parseSettings(requestWithEtagCache {
        api.getSettings(settingsId, jsonFileVersion, jsonFileLanguage, etagHeaders())
    })

    private fun parseSettings(jsonString: String): UsercentricsSettings {
        val json = JsonHelper.getJson()
        val type = typeOf<UsercentricsSettings>()
        // The serializer is looked up by type from the shared Json module, so the result needs a
        // cast. Invalid JSON throws from decodeFromString, and the exception reaches the caller of
        // fetchSettings.
        return json.decodeFromString(json.serializersModule.serializer(type), jsonString) as UsercentricsSettings
    }
}
