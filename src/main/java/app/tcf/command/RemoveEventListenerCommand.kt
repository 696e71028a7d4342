/*
 * Removes the listener whose id equals data and reports whether it was registered, checked against
 * the map read before removal; an unknown id leaves the map unchanged and reports false.
 */
package app.tcf.command

import telnelix.TelneLixModel

class RemoveEventListenerCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?, nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : BaseCommand(callback, data, nonce, failureCallback) {
    override fun execute() {
        val listeners = TelneLixModel.eventListeners.get()
        TelneLixModel.eventListeners.set(listeners.filterKeys { it != data })
        callback(listOf(listeners.containsKey(data)))
    }
}
