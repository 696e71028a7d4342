// Stands in for the Usercentrics SDK's TCF data interfaces (the SDK is not served): the purposes,
// special features, stacks and vendors of the Global Vendor List with the user's consent state,
// as the TCF layer (app.consent3.TcfMapper, app.consent7) reads them.
package com.usercentrics.sdk.services.tcf.interfaces

import com.usercentrics.tcf.core.model.gvl.VendorList

/**
 * This holds fewer lists than the SDK's TCFData, which also carries features, special purposes and
 * the TC string.
 */
data class TCFData(
    val purposes: List<TCFPurpose>,
    val specialFeatures: List<TCFSpecialFeature>,
    val stacks: List<TCFStack>,
    val vendors: List<TCFVendor>,
) {
    companion object {
        /**
         * What the SDK's TCF service answers before any decision: the vendor list's purposes and special
         * features (those in a selected stack marked as its members), the selected stacks and the vendors,
         * nothing consented yet.
         */
        fun fromVendorList(gvl: VendorList, selectedStackIds: List<Int>): TCFData {
            val stacks = selectedStackIds.mapNotNull { gvl.stacks[it.toString()] }
            return TCFData(
                gvl.purposes.values.map { purpose ->
                    TCFPurpose(purpose.id, purpose.name, purpose.description, null, null, stacks.any { purpose.id in it.purposes })
                },
                gvl.specialFeatures.values.map { feature ->
                    TCFSpecialFeature(feature.id, feature.name, feature.description, null, stacks.any { feature.id in it.specialFeatures })
                },
                stacks.map { TCFStack(it.id, it.name, it.description, it.purposes, it.specialFeatures) },
                gvl.vendors.values.map { TCFVendor(it.id, it.name, null, null) },
            )
        }
    }
}

data class TCFPurpose(
    val id: Int,
    val name: String,
    val purposeDescription: String,
    val consent: Boolean?,
    val legitimateInterestConsent: Boolean?,
    /** listed inside a stack the settings select */
    val isPartOfASelectedStack: Boolean = false,
)

data class TCFSpecialFeature(
    val id: Int,
    val name: String,
    val purposeDescription: String,
    val consent: Boolean?,
    val isPartOfASelectedStack: Boolean = false,
)

data class TCFStack(
    val id: Int,
    val name: String,
    val description: String,
    val purposeIds: List<Int>,
    val specialFeatureIds: List<Int>,
)

data class TCFVendor(
    val id: Int,
    val name: String,
    val consent: Boolean?,
    val legitimateInterestConsent: Boolean?,
)
