/*
 * Fetches the language list for a settings id and version through the API, with the call wrapped
 * in the base repository's ETag-aware request helper. It then decodes the response text into
 * LanguageData and returns only its available languages. Failures from the request or from
 * decoding are not caught here.
 */
package app.language

import app.etags.EtagCacheStorage
import app.core.NetworkStrategy
import app.json.JsonParser
import app.json.getJson
import app.language.api.LanguageApi
import app.logging.Logger
import repository.BaseRepository
import com.usercentrics.sdk.v2.language.data.LanguageData
import kotlinx.serialization.serializer

internal class LanguageRepositoryImpl(
    private val languageApi: LanguageApi,
    private val jsonParser: JsonParser,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : LanguageRepository, BaseRepository(logger, etagCacheStorage, networkStrategy) {

    override val resourceKey = "languages"

    override fun fetchLanguageList(settingsId: String, version: String): List<String> {
        // The API receives etagHeaders() from the base class, and the helper's result is the
        // String body handed to the parser.
        val data = requestWithEtagCache {
            languageApi.fetch(settingsId, version, etagHeaders())
        }
        return parseLanguageData(data).languagesAvailable
    }

    /**
     * Decodes with the shared Json settings; invalid input throws from decodeFromString to the
     * caller.
     */
    private fun parseLanguageData(data: String): LanguageData {
        val json = getJson()
        return json.decodeFromString(
            json.serializersModule.serializer<LanguageData>(),
            data
        )
    }
}
