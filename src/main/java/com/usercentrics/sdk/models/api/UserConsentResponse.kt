/*
 * Holds one consent record as deserialized; the JSON key timestamp maps to timestampInSeconds,
 * kept as a string.
 */
package com.usercentrics.sdk.models.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UserConsentResponse(
    val action: String,
    val settingsVersion: String,
    val status: Boolean,
    val templateId: String,
    @SerialName("timestamp")
    val timestampInSeconds: String,
    val updatedBy: String
)
