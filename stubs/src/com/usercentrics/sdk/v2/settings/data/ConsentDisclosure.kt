// Stand-in for the Usercentrics SDK's device-storage disclosure models: what a service's
// cookie-information URL answers (the cookies and other storage it keeps).
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
data class ConsentDisclosure(
    val identifier: String? = null,
    val type: String? = null,
    val name: String? = null,
    val maxAgeSeconds: Long? = null,
    val cookieRefresh: Boolean? = null,
    val purposes: List<Int>? = null,
    val domain: String? = null,
    val description: String? = null,
)

@Serializable
data class ConsentDisclosureObject(val disclosures: List<ConsentDisclosure> = emptyList())
