// Stands in for the Usercentrics SDK's TCF data interfaces (the SDK is not served): the purposes,
// special features, stacks and vendors of the Global Vendor List with the user's consent state,
// as the TCF layer (app.consent3.TcfMapper, app.consent7) reads them. The one-letter getters are
// the forms the tree calls.
package com.usercentrics.sdk.services.tcf.interfaces

data class TCFData(
    val purposes: List<TCFPurpose>,
    val specialFeatures: List<TCFSpecialFeature>,
    val stacks: List<TCFStack>,
    val vendors: List<TCFVendor>,
) {
    fun b(): List<TCFPurpose> = purposes
    fun c(): List<TCFSpecialFeature> = specialFeatures
    fun e(): List<TCFStack> = stacks
    fun f(): List<TCFVendor> = vendors
}

data class TCFPurpose(
    val id: Int,
    val name: String,
    val purposeDescription: String,
    val consent: Boolean?,
    val legitimateInterestConsent: Boolean?,
) {
    fun a(): Boolean? = legitimateInterestConsent
    fun b(): Boolean? = consent
}

data class TCFSpecialFeature(
    val id: Int,
    val name: String,
    val purposeDescription: String,
    val consent: Boolean?,
) {
    fun b(): Boolean? = consent
}

data class TCFStack(
    val id: Int,
    val name: String,
    val description: String,
    val purposeIds: List<Int>,
    val specialFeatureIds: List<Int>,
) {
    /** the order stacks are listed in */
    fun b(): Int = id
}

data class TCFVendor(
    val id: Int,
    val name: String,
    val consent: Boolean?,
    val legitimateInterestConsent: Boolean?,
) {
    fun a(): Boolean? = legitimateInterestConsent
    fun b(): Boolean? = consent
    fun i(): String = name
}
