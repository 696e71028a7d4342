// Stands in for the Usercentrics TCF core's TC-string field enum (the SDK is not served).
// label() gives the field's name as the IAB TCF v2 string format names it.
package com.usercentrics.tcf.core.model

@Suppress("EnumEntryName")
enum class TcStringField {
    version, created, lastUpdated, cmpId, cmpVersion, consentScreen, consentLanguage,
    vendorListVersion, policyVersion, isServiceSpecific, useNonStandardStacks, specialFeatureOptins,
    purposeConsents, purposeLegitimateInterests, purposeOneTreatment, publisherCountryCode,
    vendorConsents, vendorLegitimateInterests, publisherRestrictions, publisherConsents,
    publisherLegitimateInterests, numCustomPurposes, publisherCustomConsents,
    publisherCustomLegitimateInterests, vendorsAllowed, vendorsDisclosed;

    fun label(): String = name
}
