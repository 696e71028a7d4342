package app.tcf.command

/**
 * Extends BaseCommand directly, unlike the add-listener command, which extends GetTCDataCommand.
 */
class RemoveEventListenerCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?, nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : BaseCommand(callback, data, nonce, failureCallback)
