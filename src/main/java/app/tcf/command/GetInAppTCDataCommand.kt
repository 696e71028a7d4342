/*
 * Behaves exactly like GetTCDataCommand, since it inherits execute without overriding it.
 */
package app.tcf.command

class GetInAppTCDataCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?,
    nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : GetTCDataCommand(callback, data, nonce, failureCallback)
