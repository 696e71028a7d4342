// Stand-in for the Usercentrics SDK's legal-basis translations (label key to text).
package com.usercentrics.sdk.v2.translation.data

import kotlinx.serialization.Serializable

@Serializable
data class LegalBasisLocalization(val labelsAria: Map<String, String> = emptyMap(), val data: Map<String, String> = emptyMap())
