/*
 * Wraps a vendor list that may be null: isValid tells whether one is present, and getVendors gives
 * an empty map when it is not.
 */
package app.tcf2.source

import com.usercentrics.tcf.core.model.gvl.Vendor
import com.usercentrics.tcf.core.model.gvl.VendorList

/**
 * The Global Vendor List as the TC model checks restrictions against it.
 */
class VendorListSource(private val vendorList: VendorList?) {
    fun isValid(): Boolean = vendorList != null

    fun getVendors(): Map<String, Vendor> = vendorList?.vendors.orEmpty()
}
