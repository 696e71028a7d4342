/*
 * Turns TCF data into UI row models for purposes, special features, stacks and vendors, each in a
 * fixed order. Purposes, features and stacks are ordered by id and vendors by name. Each row
 * carries a checked flag derived from the consent values in the data.
 */
package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import app.util.sortedByKey

class TcfMapper {
    companion object {

        /**
         * A missing consent defaults to unchecked, while a missing legitimate-interest value
         * defaults to checked. So a purpose with neither value set shows off for consent and on
         * for legitimate interest.
         */
        fun getPurposes(tcfData: TCFData): List<PurposeProps> {
            val sortedPurposes = tcfData.purposes.sortedBy { it.id }
            return sortedPurposes.map { purpose ->
                PurposeProps(
                    checked = purpose.consent ?: false,
                    legitimateInterestChecked = purpose.legitimateInterestConsent ?: true,
                    purpose = purpose
                )
            }.toList()
        }

        fun getSpecialFeatures(tcfData: TCFData): List<SpecialFeatureProps> {
            val sortedFeatures = tcfData.specialFeatures.sortedBy { it.id }
            return sortedFeatures.map { feature ->
                SpecialFeatureProps(
                    checked = feature.consent ?: false,
                    specialFeature = feature
                )
            }.toList()
        }

        fun getStacks(tcfData: TCFData): List<StackProps> {
            val sortedStacks = tcfData.stacks.sortedBy { it.id }
            return sortedStacks.map { stack ->
                val purposes = tcfData.purposes.filter { stack.purposeIds.contains(it.id) }
                val features = tcfData.specialFeatures.filter { stack.specialFeatureIds.contains(it.id) }
                // A stack is checked when at least one referenced purpose or special feature has
                // consent exactly true. For example, purposeIds [1, 3] with purpose 3 consented
                // gives checked, while all-null consents give unchecked.
                val anyReferencedConsented =
                    purposes.any { it.consent == true } || features.any { it.consent == true }
                StackProps(
                    checked = anyReferencedConsented,
                    stack = stack
                )
            }.toList()
        }

        /**
         * Uses the same defaults as purposes: an unset consent is unchecked and an unset
         * legitimate interest is checked.
         */
        fun getVendors(tcfData: TCFData): List<VendorProps> {
            val sortedVendors = tcfData.vendors.sortedByKey { it.name }
            return sortedVendors.map { vendor ->
                VendorProps(
                    checked = vendor.consent ?: false,
                    legitimateInterestChecked = vendor.legitimateInterestConsent ?: true,
                    vendor = vendor
                )
            }
        }
    }
}
