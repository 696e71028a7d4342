// Stand-ins for the Usercentrics SDK's save-consents request models.
package com.usercentrics.sdk.models.api

import kotlinx.serialization.Serializable

@Serializable
internal data class SaveConsentsVariables(val consents: List<GraphQLConsent>, val consentString: GraphQLConsentString?)

@Serializable
internal data class GraphQLQueryMutation(val operationName: String, val query: String, val variables: SaveConsentsVariables)

/** A GraphQL query without variables' types known here (the location query sends none). */
@Serializable
data class GraphQLQuery(val operationName: String, val query: String, val variables: Map<String, String>?)

/** What the saver sends: the consents' data transfer object and the CCPA/TCF consent strings. */
internal data class SaveConsentsData(
    val consents: com.usercentrics.sdk.models.dataFacade.DataTransferObject,
    val consentString: GraphQLConsentString?,
)
