/*
 * Exposes a vendor list and its declarations as value holders, loaded by id and by language.
 */
package app.vendors

import app.state.ValueHolder
import com.usercentrics.tcf.core.model.gvl.Declarations
import com.usercentrics.tcf.core.model.gvl.VendorList

interface VendorListController {
    val vendorListState: ValueHolder<VendorList>
    fun loadVendorList(id: Int)

    val declarationsState: ValueHolder<Declarations>
    fun loadDeclarations(language: String)
}
