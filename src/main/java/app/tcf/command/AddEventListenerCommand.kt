/*
 * Registers the callback as an event listener: it takes a fresh id, adds the listener under that
 * id to the shared model map, then immediately sends it current TcData for that id.
 */
package app.tcf.command

import telnelix.TelneLixModel

internal class AddEventListenerCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?,
    nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : GetTCDataCommand(callback, data, nonce, failureCallback) {
    override fun execute() {
        val listenerId = TelneLixModel.nextListenerId.getAndIncrement()
        val listener = callback
        TelneLixModel.eventListeners.set(TelneLixModel.eventListeners.get() + (listenerId to listener))
        listener(listOf(TcData.current(listenerId, null), true))
    }
}
