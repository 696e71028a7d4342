package app.tcf.command

/**
 * Internal, so other modules only get it as BaseCommand from CommandFactory.
 */
internal class PingCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?,
    nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : BaseCommand(callback, data, nonce, failureCallback)
