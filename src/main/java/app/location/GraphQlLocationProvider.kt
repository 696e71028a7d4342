/*
 * Fetches the client's location by posting a GraphQL clientLocation query, which asks for country
 * code, country name and region code, to the URL from NetworkResolver. The raw response is wrapped
 * in an HttpResponse. Any exception, from encoding or the request, is logged and rethrown as
 * UsercentricsException with the original as its cause.
 */
package app.location

import app.json.JsonParser
import app.json.getJson
import app.logging.Logger
import app.network.AsyncHttpClient
import app.network.HttpResponse
import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.models.api.GraphQLQuery
import consent.api.NetworkResolver

class GraphQlLocationProvider(
    private val logger: Logger,
    private val restClient: AsyncHttpClient,
    private val networkResolver: NetworkResolver,
    private val jsonParser: JsonParser
) : LocationProvider {

    override fun fetchLocation(): HttpResponse {
        return try {
            val query = GraphQLQuery(
                "clientLocation",
                "query clientLocation { clientLocation { countryCode countryName regionCode } }",
                emptyMap()
            )
            val body = getJson().encodeToString(GraphQLQuery.serializer(), query)

            // Sent with no extra headers. The post result becomes the HttpResponse body unparsed,
            // so callers decode the location fields themselves.
            restClient.post(
                networkResolver.getLocationUrl(),
                body,
                emptyMap()
            ).let { HttpResponse(body = it) }
        } catch (exception: Exception) {
            logger.error("Failed while fetching user country fetchUserCountry", exception)
            throw UsercentricsException("Something went wrong while fetching the user's country.", exception)
        }
    }
}
