/*
 * Serializable holder of two nullable strings, named CCPA and TCF2.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.Serializable

@Serializable
internal data class GraphQLConsentString(
  val CCPA: String?,
  val TCF2: String?
)
