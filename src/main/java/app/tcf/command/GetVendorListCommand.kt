package app.tcf.command

import app.tcf.TcfFacade

/**
 * tcfFacade is a plain parameter here, so it is not kept as a property.
 */
class GetVendorListCommand(callback: (payload: List<Any>) -> Unit,
                           data: Any?,
                           nonce: Int?,
                           failureCallback: ((errorPayload: List<Any?>) -> Unit)?,
                           tcfFacade: TcfFacade
) : BaseCommand(callback, data, nonce, failureCallback)
