package app.language

import app.cache.EtagCacheStorage
import app.core.NetworkStrategy
import app.json.JsonParser
import app.json.apiJson
import app.language.api.LanguageApi
import app.logger.Logger2
import app.repository.BaseRepository
import com.usercentrics.sdk.v2.language.data.LanguageData
import kotlinx.serialization.serializer

internal class LanguageRepositoryImpl(
    private val languageApi: LanguageApi,
    private val jsonParser: JsonParser,
    logger: Logger2,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : LanguageRepository, BaseRepository(logger, etagCacheStorage, networkStrategy) {

    /**
     * Identifies this repository's entries in the shared cache.
     */
    override val cacheName = "languages"

    override fun fetchLanguageList(settingsId: String, version: String): List<String> {
        val data = fetchData {
            // The stored etag is passed along with each fetch request.
            languageApi.fetch(settingsId, version, etag())
        }
        return parseLanguageData(data).a()
    }

    /**
     * Decodes with the shared apiJson settings; invalid input throws from decodeFromString to the
     * caller.
     */
    private fun parseLanguageData(data: String): LanguageData {
        val json = apiJson
        return json.decodeFromString(
            json.serializersModule.serializer<LanguageData>(),
            data
        )
    }
}
