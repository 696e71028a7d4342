/*
 * Each load method asks its source for the value and stores the result in the matching holder, so
 * observers of a holder see whatever the last load for it returned. The two holders are filled
 * independently of each other.
 */
package app.vendors

import app.state.ValueHolder
import app.tcf4.DeclarationsSource
import app.tcf4.VendorListSource
import com.usercentrics.tcf.core.model.gvl.Declarations
import com.usercentrics.tcf.core.model.gvl.VendorList

class VendorListControllerImpl(
    private val vendorListRepository: VendorListSource,
    private val declarationsRepository: DeclarationsSource
) : VendorListController {
    override val vendorListState = ValueHolder<VendorList>()
    override val declarationsState = ValueHolder<Declarations>()

    override fun loadVendorList(id: Int) {
        vendorListState.setValue(vendorListRepository.fetchVendorList(id))
    }

    override fun loadDeclarations(language: String) {
        declarationsState.setValue(declarationsRepository.fetchDeclarations(language))
    }
}
