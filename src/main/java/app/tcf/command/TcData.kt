/*
 * Builds the TCF CMP API answers. current reads the shared TelneLixModel holders for the string,
 * CMP ids and status, and turns the decoded consent data's id lists into id-to-flag maps. Ping
 * carries the fields of a ping reply.
 */
package app.tcf.command

import telnelix.TelneLixModel

/**
 * The getTCData / event listener answer: the decoded TC string as the TCF CMP API reports it.
 * The consent maps hold true for every id the string grants; vendorIds asks for exactly those.
 */
data class TcData(
    val tcString: String?,
    val tcfPolicyVersion: Int,
    val cmpId: Int?,
    val cmpVersion: Int?,
    val cmpStatus: String,
    val listenerId: Int?,
    val isServiceSpecific: Boolean,
    val useNonStandardStacks: Boolean,
    val publisherCC: String,
    val purposeOneTreatment: Boolean,
    val purposeConsents: Map<Int, Boolean>,
    val purposeLegitimateInterests: Map<Int, Boolean>,
    val vendorConsents: Map<Int, Boolean>,
    val vendorLegitimateInterests: Map<Int, Boolean>,
    val specialFeatureOptins: Map<Int, Boolean>,
) {
    companion object {
        fun current(listenerId: Int?, vendorIds: List<Int>?): TcData {
            // consentData must be set before this is called; the !! throws otherwise.
            val tc = TelneLixModel.consentData.get()!!
            // Without only, it maps each granted id to true; with only, it maps each requested id
            // to whether ids contains it. For ids [1, 3] and only [1, 2] the result is {1=true,
            // 2=false}.
            fun granted(ids: List<Int>, only: List<Int>? = null) =
                (only ?: ids).associateWith { ids.contains(it) }
            // An empty vendorIds list counts as none, so the vendor maps then list all granted
            // vendors instead of coming out empty.
            val vendors = vendorIds?.takeIf { it.isNotEmpty() }
            // Purposes, legitimate interests and special features are never filtered; only the two
            // vendor maps honour vendorIds.
            return TcData(
                tcString = TelneLixModel.consentString.get(),
                tcfPolicyVersion = tc.policyVersion,
                cmpId = TelneLixModel.cmpId.get(),
                cmpVersion = TelneLixModel.cmpVersion.get(),
                cmpStatus = TelneLixModel.loadStatus.get().label,
                listenerId = listenerId,
                isServiceSpecific = tc.isServiceSpecific,
                useNonStandardStacks = tc.useNonStandardStacks,
                publisherCC = tc.publisherCountryCode,
                purposeOneTreatment = tc.purposeOneTreatment,
                purposeConsents = granted(tc.purposeConsents.ids),
                purposeLegitimateInterests = granted(tc.purposeLegitimateInterests.ids),
                vendorConsents = granted(tc.vendorConsents.ids, vendors),
                vendorLegitimateInterests = granted(tc.vendorLegitimateInterests.ids, vendors),
                specialFeatureOptins = granted(tc.specialFeatureOptins.ids),
            )
        }
    }
}

/**
 * The ping answer.
 */
data class Ping(
    val cmpLoaded: Boolean,
    val cmpStatus: String,
    val apiVersion: String,
    val cmpId: Int?,
    val cmpVersion: Int?,
    val tcfPolicyVersion: Int?,
)
