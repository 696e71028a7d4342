/*
 * Loads a TCF vendor list by version number by wrapping the API call, sent with etagHeaders, in
 * BaseRepository's requestWithEtagCache under the key tcf-vendorlist. The text is decoded with the
 * shared Json settings.
 */
package app.tcf4

import app.api.TcfVendorListApi
import app.etags.EtagCacheStorage
import app.core.NetworkStrategy
import app.json.JsonParser
import app.json.getJson
import app.logging.Logger
import repository.BaseRepository
import com.usercentrics.tcf.core.model.gvl.VendorList
import kotlinx.serialization.serializer

class VendorListRepository(
    private val api: TcfVendorListApi,
    private val jsonParser: JsonParser,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy
) : BaseRepository(logger, etagCacheStorage, networkStrategy), VendorListSource {

    override fun fetchVendorList(version: Int) =
        parseVendorList(requestWithEtagCache { api.getVendorList(version, etagHeaders()) })

    /**
     * Decoding errors are not caught here and reach the caller; unknown keys are ignored.
     */
    private fun parseVendorList(json: String): VendorList {
        val format = getJson()
        return format.decodeFromString(format.serializersModule.serializer<VendorList>(), json)
    }

    override val resourceKey = "tcf-vendorlist"
}
