/*
 * Reports current TcData with no listener id, keeping only the Int entries of list data, so [1,
 * "a", 3] gives [1, 3]; non-list data gives null.
 */
package app.tcf.command

open class GetTCDataCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?,
    nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : BaseCommand(callback, data, nonce, failureCallback) {
    override fun execute() {
        callback(listOf(TcData.current(null, (data as? List<*>)?.filterIsInstance<Int>()), true))
    }
}
