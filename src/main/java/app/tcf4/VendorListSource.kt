/*
 * Returns a TCF vendor list by version number; the result may be null.
 */
package app.tcf4

import com.usercentrics.tcf.core.model.gvl.VendorList

interface VendorListSource {
    fun fetchVendorList(version: Int): VendorList?
}
