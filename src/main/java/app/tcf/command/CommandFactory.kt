/*
 * Turns a command name into a command object for the caller to execute, keeping one cached
 * instance per name inside this factory. Names are matched against CommandName labels, and only
 * GetVendorListCommand is handed the facade. Because the cache outlives the call, every later
 * request for a name gets the first instance, with its first callback, data and nonce.
 */
package app.tcf.command

import app.tcf.TcfFacade

class CommandFactory(private val tcfFacade: TcfFacade) {

    /**
     * One slot per command name, null until the first call that brings a callback for that name.
     */
    private var pingCommand: PingCommand? = null
    private var getTCDataCommand: GetTCDataCommand? = null
    private var getInAppTCDataCommand: GetInAppTCDataCommand? = null
    private var getVendorListCommand: GetVendorListCommand? = null
    private var addEventListenerCommand: AddEventListenerCommand? = null
    private var removeEventListenerCommand: RemoveEventListenerCommand? = null

    fun createCommand(
        commandName: String,
        callback: ((payload: List<Any>) -> Unit)? = null,
        data: Any? = null,
        nonce: Int? = null,
        failureCallback: ((errorPayload: List<Any?>) -> Unit)? = null

    ): BaseCommand? {
        // A cached command is reused; a new one is only created when a callback is given
        return if (commandName == CommandName.PING.label) {
            // For example, createCommand("ping", cb1) builds and caches a command holding cb1, and
            // a later createCommand("ping", cb2) returns that same command, still holding cb1. A
            // first call with no callback returns null and caches nothing.
            pingCommand ?: callback?.let {
                PingCommand(
                    it,
                    data,
                    nonce,
                    failureCallback
                ).also { command -> pingCommand = command }
            }
        } else if (commandName == CommandName.GET_TC_DATA.label) {
            getTCDataCommand ?: callback?.let {
                GetTCDataCommand(
                    it,
                    data,
                    nonce,
                    failureCallback
                ).also { command -> getTCDataCommand = command }
            }
        } else if (commandName == CommandName.GET_IN_APP_TC_DATA.label) {
            getInAppTCDataCommand ?: callback?.let {
                GetInAppTCDataCommand(
                    it,
                    data,
                    nonce,
                    failureCallback
                ).also { command -> getInAppTCDataCommand = command }
            }
        } else if (commandName == CommandName.GET_VENDOR_LIST.label) {
            getVendorListCommand ?: callback?.let {
                GetVendorListCommand(
                    it,
                    data,
                    nonce,
                    failureCallback,
                    tcfFacade
                ).also { command -> getVendorListCommand = command }
            }
        } else if (commandName == CommandName.ADD_EVENT_LISTENER.label) {
            addEventListenerCommand ?: callback?.let {
                AddEventListenerCommand(
                    it,
                    data,
                    nonce,
                    failureCallback
                ).also { command -> addEventListenerCommand = command }
            }
        } else if (commandName == CommandName.REMOVE_EVENT_LISTENER.label) {
            removeEventListenerCommand ?: callback?.let {
                RemoveEventListenerCommand(
                    it,
                    data,
                    nonce,
                    failureCallback
                ).also { command -> removeEventListenerCommand = command }
            }
        } else {
            // Unknown names give null, and so do differently cased ones such as "Ping".
            null
        }
    }
}
