/*
 * Asks the vendor-list controller to load the given GVL version, then returns whatever its state
 * holds, or null if it holds nothing.
 */
package app.tcf

import app.vendors.VendorListController
import com.usercentrics.tcf.core.model.gvl.VendorList

/**
 * What the CMP API reads from the TCF side besides the TC string: the Global Vendor List.
 */
class TcfFacade(private val vendorListController: VendorListController) {

    fun getVendorList(version: Int): VendorList? {
        vendorListController.loadVendorList(version)
        return vendorListController.vendorListState.getValue()
    }
}
