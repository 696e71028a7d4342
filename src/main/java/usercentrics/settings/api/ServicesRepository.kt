/*
 * Fetches the services behind a list of consent templates with one aggregate GET and decodes the
 * JSON reply into UsercentricsService objects.
 */
package usercentrics.settings.api

import app.consent2.BasicConsentTemplate
import app.core.CoreHttpClient
import app.core.NetworkStrategy
import app.etags.EtagCacheStorage
import app.json.JsonHelper
import app.logging.Logger
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import consent.api.NetworkResolver
import kotlinx.serialization.builtins.ListSerializer
import repository.BaseRepository

/** The service aggregator: `<api>/aggregate/<settingsId>?templates=id@version,...` gives the services of those templates. */
internal class ServicesRepository(
    private val client: CoreHttpClient,
    private val networkResolver: NetworkResolver,
    logger: Logger,
    etagCacheStorage: EtagCacheStorage,
    networkStrategy: NetworkStrategy,
) : BaseRepository(logger, etagCacheStorage, networkStrategy), ServicesSource {

    override val resourceKey = "services"

    override fun fetchServices(settingsId: String, templates: List<BasicConsentTemplate>): List<UsercentricsService> {
        // Each template becomes id@version, joined by commas; templates (a,1) and (b,3) give
        // a@1,b@3, and an empty list gives an empty templates parameter.
        val query = templates.joinToString(",") { "${it.templateId}@${it.version}" }
        // The GET with etag headers runs inside requestWithEtagCache, and the body it returns is
        // what gets decoded.
        val body = requestWithEtagCache {
            client.getWith("${networkResolver.getApiBaseUrl()}/aggregate/$settingsId?templates=$query", etagHeaders())
        }
        // A body that is not a JSON list of services makes decodeFromString throw out of
        // fetchServices.
        return JsonHelper.getJson().decodeFromString(ListSerializer(UsercentricsService.serializer()), body)
    }
}
