/*
 * Saves consents by posting a GraphQL mutation through the asynchronous HTTP client. saveConsents
 * serializes the mutation and builds the headers, takes the endpoint from the NetworkResolver, and
 * lets the client invoke the callbacks. The mutation's variables hold one GraphQLConsent per
 * service plus the consent string, encoded with the shared JsonHelper configuration.
 */
package consent.api

import app.json.JsonHelper
import app.json.JsonParser
import app.network.AsyncHttpClient
import app.util.TemplateIds
import com.usercentrics.sdk.models.api.GraphQLConsent
import com.usercentrics.sdk.models.api.GraphQLQueryMutation
import com.usercentrics.sdk.models.api.SaveConsentsData
import com.usercentrics.sdk.models.api.SaveConsentsVariables
import com.usercentrics.sdk.models.dataFacade.DataTransferObject

internal class GraphQLConsentSaver(
    private val requests: AsyncHttpClient,
    private val networkResolver: NetworkResolver,
    private val jsonParser: JsonParser,
) : ConsentSaver {

    override fun saveConsents(
        consentsData: SaveConsentsData,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Encoding runs before the request is issued, so an encoding exception is thrown straight
        // to the caller rather than passed to onError.
        val body = serializeMutation(consentsData)
        val headers = buildHeaders()

        requests.postAsync (
            url = networkResolver.getSaveConsentsUrl(),
            body = body,
            headers = headers,
            onSuccess = { onSuccess.invoke() },
            onError = onError,
        )
    }

    /**
     * Built on every save, so the X-Request-ID value comes from TemplateIds.requestId() each time.
     */
    private fun buildHeaders(): Map<String, String> = mapOf(
        "Accept" to "application/json",
        "Access-Control-Allow-Origin" to "*",
        "X-Request-ID" to TemplateIds.requestId()
    )

    /**
     * The dollar signs are escaped so Kotlin keeps them as GraphQL variable references rather than
     * treating them as string templates.
     */
    private fun buildMutation(data: SaveConsentsData) = GraphQLQueryMutation(
        operationName = "saveConsents",
        query = "mutation saveConsents(\$consents: [NewCreateConsentInput], \$consentString: ConsentString) { saveConsents(consents: \$consents, consentString: \$consentString) { data { consentId } } }",
        variables = SaveConsentsVariables(
            consents = data.consents.toGraphQLConsents(),
            consentString = data.consentString,
        ),
    )

    private fun serializeMutation(data: SaveConsentsData): String =
        JsonHelper.json.encodeToString(GraphQLQueryMutation.serializer(), buildMutation(data))

    /**
     * Inside map, it is the current service, while consent, settings and applicationVersion belong
     * to the receiver, so those shared values repeat in every entry. A status of true is sent as
     * "1" and false as "0", and an empty services list yields an empty consents array.
     */
    private fun DataTransferObject.toGraphQLConsents(): List<GraphQLConsent> {
        return services.map {
            GraphQLConsent(
                action = consent.action.name,
                appVersion = applicationVersion,
                controllerId = settings.controllerId,
                consentStatus = if (it.status) "1" else "0",
                consentTemplateId = it.id,
                consentTemplateVersion = it.version,
                language = settings.language,
                processorId = it.processorId,
                referrerControllerId = settings.referrerControllerId,
                settingsId = settings.id,
                settingsVersion = settings.version,
                updatedBy = consent.type.name
            )
        }
    }
}
