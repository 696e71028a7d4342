package app.tcf

import com.usercentrics.tcf.core.model.a_2
import com.usercentrics.tcf.core.model.c_2

/**
 * Fixed section layouts, each naming the fields that belong in which section.
 */
internal class TcfDefaults(

) : TcfConfigBase() {

    /**
     * Lists the fields of the core section only, under the core section's label, with fewer core
     * fields than extendedSection.
     */
    val coreSection: TcfSection =
        TcfSection.LabeledSection(
            c_2.CORE.d(),
            listOf(
                a_2.version.d(),
                a_2.created.d(),
                a_2.lastUpdated.d(),
                a_2.cmpId.d(),
                a_2.cmpVersion.d(),
                a_2.consentScreen.d(),
                a_2.consentLanguage.d(),
                a_2.vendorListVersion.d(),
                a_2.purposeConsents.d(),
                a_2.vendorConsents.d(),
            )
        )

    /**
     * Maps each section to its field list. Core also includes policy, legitimate-interest,
     * special-feature and restriction fields. The vendorsAllowed and vendorsDisclosed sections
     * each hold a single field.
     */
    val extendedSection: TcfSection =
        TcfSection.MapSection(
            mapOf(
                Pair(
                    c_2.CORE,
                    listOf(
                        a_2.version.d(),
                        a_2.created.d(),
                        a_2.lastUpdated.d(),
                        a_2.cmpId.d(),
                        a_2.cmpVersion.d(),
                        a_2.consentScreen.d(),
                        a_2.consentLanguage.d(),
                        a_2.vendorListVersion.d(),
                        a_2.policyVersion.d(),
                        a_2.isServiceSpecific.d(),
                        a_2.useNonStandardStacks.d(),
                        a_2.specialFeatureOptins.d(),
                        a_2.purposeConsents.d(),
                        a_2.purposeLegitimateInterests.d(),
                        a_2.purposeOneTreatment.d(),
                        a_2.publisherCountryCode.d(),
                        a_2.vendorConsents.d(),
                        a_2.vendorLegitimateInterests.d(),
                        a_2.publisherRestrictions.d()
                    )
                ),
                Pair(
                    c_2.PUBLISHER_TC,
                    listOf(
                        a_2.publisherConsents.d(),
                        a_2.publisherLegitimateInterests.d(),
                        a_2.numCustomPurposes.d(),
                        a_2.publisherCustomConsents.d(),
                        a_2.publisherCustomLegitimateInterests.d()
                    )
                ),
                Pair(
                    c_2.VENDORS_ALLOWED,
                    listOf(
                        a_2.vendorsAllowed.d()
                    )
                ),
                Pair(
                    c_2.VENDORS_DISCLOSED,
                    listOf(
                        a_2.vendorsDisclosed.d()
                    )
                )
            )
        )

}
