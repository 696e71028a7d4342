/*
 * Common base for the consent commands: holds callbacks and request data, while each subclass
 * supplies execute.
 */
package app.tcf.command

abstract class BaseCommand(@JvmField var callback: (payload: List<Any>) -> Unit,
                           @JvmField var data: Any?,
                           nonce: Int?,
                           @JvmField var failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) {
    abstract fun execute()
}
