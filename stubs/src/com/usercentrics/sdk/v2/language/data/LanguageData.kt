// Stand-in for the Usercentrics SDK's language-list model (the SDK is not served): the
// `{"languagesAvailable": [...]}` answer of the languages endpoint.
package com.usercentrics.sdk.v2.language.data

import kotlinx.serialization.Serializable

@Serializable
data class LanguageData(val languagesAvailable: List<String> = emptyList())
