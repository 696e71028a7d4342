/*
 * Holds two default field layouts for TC string segments, and each field is named by its label()
 * value. coreSection is a single labeled section for the CORE segment with a short field list.
 * extendedSection maps four segments to their field labels and gives CORE a longer list. Both
 * sections are built once for each instance and are read-only properties.
 */
package app.tcf

import com.usercentrics.tcf.core.model.TcStringField
import com.usercentrics.tcf.core.model.Segment

internal class TcfDefaults(

) : TcfConfigBase() {

    /**
     * Ten fields in a fixed order. Compared with the CORE entry of extendedSection, it leaves out
     * policyVersion, isServiceSpecific, useNonStandardStacks, specialFeatureOptins,
     * purposeLegitimateInterests, purposeOneTreatment, publisherCountryCode,
     * vendorLegitimateInterests and publisherRestrictions.
     */
    val coreSection: TcfSection =
        TcfSection.LabeledSection(
            Segment.CORE.label(),
            listOf(
                TcStringField.version.label(),
                TcStringField.created.label(),
                TcStringField.lastUpdated.label(),
                TcStringField.cmpId.label(),
                TcStringField.cmpVersion.label(),
                TcStringField.consentScreen.label(),
                TcStringField.consentLanguage.label(),
                TcStringField.vendorListVersion.label(),
                TcStringField.purposeConsents.label(),
                TcStringField.vendorConsents.label(),
            )
        )

    /**
     * mapOf keeps insertion order, so iteration visits CORE (19 fields), PUBLISHER_TC (5),
     * VENDORS_ALLOWED (1) and VENDORS_DISCLOSED (1). Each value list keeps the order written here.
     */
    val extendedSection: TcfSection =
        TcfSection.MapSection(
            mapOf(
                Pair(
                    Segment.CORE,
                    listOf(
                        TcStringField.version.label(),
                        TcStringField.created.label(),
                        TcStringField.lastUpdated.label(),
                        TcStringField.cmpId.label(),
                        TcStringField.cmpVersion.label(),
                        TcStringField.consentScreen.label(),
                        TcStringField.consentLanguage.label(),
                        TcStringField.vendorListVersion.label(),
                        TcStringField.policyVersion.label(),
                        TcStringField.isServiceSpecific.label(),
                        TcStringField.useNonStandardStacks.label(),
                        TcStringField.specialFeatureOptins.label(),
                        TcStringField.purposeConsents.label(),
                        TcStringField.purposeLegitimateInterests.label(),
                        TcStringField.purposeOneTreatment.label(),
                        TcStringField.publisherCountryCode.label(),
                        TcStringField.vendorConsents.label(),
                        TcStringField.vendorLegitimateInterests.label(),
                        TcStringField.publisherRestrictions.label()
                    )
                ),
                Pair(
                    Segment.PUBLISHER_TC,
                    listOf(
                        TcStringField.publisherConsents.label(),
                        TcStringField.publisherLegitimateInterests.label(),
                        TcStringField.numCustomPurposes.label(),
                        TcStringField.publisherCustomConsents.label(),
                        TcStringField.publisherCustomLegitimateInterests.label()
                    )
                ),
                Pair(
                    Segment.VENDORS_ALLOWED,
                    listOf(
                        TcStringField.vendorsAllowed.label()
                    )
                ),
                Pair(
                    Segment.VENDORS_DISCLOSED,
                    listOf(
                        TcStringField.vendorsDisclosed.label()
                    )
                )
            )
        )

}
