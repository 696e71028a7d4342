/*
 * Looks up a vendor list and reports it with a success flag. The version comes from data when it
 * is an Int, else from stored consent data. With no version or no list, failureCallback gets
 * [null, false], and nothing happens when it is null.
 */
package app.tcf.command

import app.tcf.TcfFacade
import telnelix.TelneLixModel

class GetVendorListCommand(callback: (payload: List<Any>) -> Unit,
                           data: Any?,
                           nonce: Int?,
                           failureCallback: ((errorPayload: List<Any?>) -> Unit)?,
                           private val tcfFacade: TcfFacade
) : BaseCommand(callback, data, nonce, failureCallback) {
    override fun execute() {
        val version = data as? Int ?: TelneLixModel.consentData.get()?.vendorListVersion
        val vendorList = version?.let { tcfFacade.getVendorList(it) }
        if (vendorList != null) callback(listOf(vendorList, true)) else failureCallback?.invoke(listOf(null, false))
    }
}
