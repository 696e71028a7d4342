package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import app.util.sortedByKey

class TcfMapper {
    companion object {

        fun getPurposes(tcfData: TCFData): List<PurposeProps> {
            // Output is ordered by ascending purpose id, whatever order the source list has.
            val sortedPurposes = tcfData.b().sortedBy { it.id }
            return sortedPurposes.map { purpose ->
                PurposeProps(
                    checked = purpose.b() ?: false,
                    legitimateInterestChecked = purpose.a() ?: true,
                    purpose = purpose
                )
            }.toList()
        }

        fun getSpecialFeatures(tcfData: TCFData): List<SpecialFeatureProps> {
            val sortedFeatures = tcfData.c().sortedBy { it.id }
            return sortedFeatures.map { feature ->
                SpecialFeatureProps(
                    checked = feature.b() ?: false,
                    specialFeature = feature
                )
            }.toList()
        }

        fun getStacks(tcfData: TCFData): List<StackProps> {
            val sortedStacks = tcfData.e().sortedBy { it.b() }
            return sortedStacks.map { stack ->
                val purposes = tcfData.b().filter { stack.purposeIds.contains(it.id) }
                val features = tcfData.c().filter { stack.specialFeatureIds.contains(it.id) }
                // A stack counts as consented if any one of its referenced purposes or special
                // features has consent true. For example, with purposes 1 and 2 and only 2
                // consented, the result is true. A null consent counts as not consented.
                val allReferencedConsented =
                    purposes.any { it.b() == true } || features.any { it.b() == true }
                StackProps(
                    checked = allReferencedConsented,
                    stack = stack
                )
            }.toList()
        }

        fun getVendors(tcfData: TCFData): List<VendorProps> {
            val sortedVendors = tcfData.f().sortedByKey { it.i() }
            return sortedVendors.map { vendor ->
                VendorProps(
                    checked = vendor.b() ?: false,
                    legitimateInterestChecked = vendor.a() ?: true,
                    vendor = vendor
                )
            }
        }
    }
}
