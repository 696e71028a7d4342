/*
 * Loads TCF declarations for a language by wrapping the API call, sent with etagHeaders, in
 * BaseRepository's requestWithEtagCache under the key tcf-declarations. The returned text is
 * decoded with the shared Json settings.
 */
package app.tcf4

import app.api.TcfDeclarationsApi
import app.etags.EtagCacheStorage
import app.core.NetworkStrategy
import app.json.JsonParser
import app.json.getJson
import app.logging.Logger
import repository.BaseRepository
import com.usercentrics.tcf.core.model.gvl.Declarations
import kotlinx.serialization.serializer

class DeclarationsRepository(
    private val api: TcfDeclarationsApi,
    private val jsonParser: JsonParser,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : BaseRepository(logger, etagCacheStorage, networkStrategy), DeclarationsSource {

    override fun fetchDeclarations(language: String): Declarations? =
        parseDeclarations(requestWithEtagCache { api.getDeclarations(language, etagHeaders()) })

    /**
     * Nothing here catches decoding errors, so they reach the caller; unknown keys are ignored by
     * the shared Json settings.
     */
    private fun parseDeclarations(json: String): Declarations {
        val format = getJson()
        return format.decodeFromString(format.serializersModule.serializer<Declarations>(), json)
    }

    override val resourceKey = "tcf-declarations"
}
