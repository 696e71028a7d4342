// Stand-in for the Usercentrics SDK's location models (the location GraphQL answer).
package com.usercentrics.sdk.v2.location.data

import kotlinx.serialization.Serializable

@Serializable
data class UsercentricsLocation(val countryCode: String = "", val regionCode: String = "") {
    fun isInEU(): Boolean = countryCode.uppercase() in EU_COUNTRIES

    companion object {
        private val EU_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"
        )
    }
}

@Serializable
data class LocationData(val clientLocation: UsercentricsLocation) {
    val value: UsercentricsLocation get() = clientLocation
}

@Serializable
data class LocationDataResponse(val data: LocationData)
