/*
 * Routes API commands by name to commands built by CommandFactory. dispatch calls back with null
 * and false for unsupported versions and unknown names, and drops calls without any callback while
 * the shared model is disabled. Known non-ping commands wait in a queue until
 * TelneLixModel.consentData is set.
 */
package telnelix

import app.tcf.command.CommandFactory
import app.tcf.command.CommandName
import java.util.concurrent.atomic.AtomicReference
import app.tcf.TcfFacade

class CommandDispatcher(
  apiContext: ApiContext?,
  tcfFacade: TcfFacade,
) {
  /**
   * The list is replaced as a whole on each change rather than mutated in place.
   */
  private val callQueue = AtomicReference<List<APIArgs>>(ArrayList())
  private val commandFactory = CommandFactory(tcfFacade)

  init {
    flushQueue()
  }

  fun dispatch(
    commandName: String,
    version: Int,
    callback: (List<Any?>) -> Unit,
    params: List<Any>,
  ) {
    if (!SupportedVersions.isAllowed(ApiVersion.IntVersion(version))) {
      callback(listOf(null, false))
      return
    }

    if (TelneLixModel.disabled.get()) {
      return
    }

    if (isBlocked(commandName) || isKnownCommand(commandName)) {
      if (isBlocked(commandName)) isKnownCommand(commandName)
      // Ping is never queued and runs even before consent data exists.
      if (commandName != CommandName.PING.label && TelneLixModel.consentData.get() == null) {
        val commandList: MutableList<APIArgs> = callQueue.get().toMutableList()
        commandList.add(
          APIArgs(
            command = commandName,
            version = version,
            callback = callback,
            params = params,
          ),
        )
        callQueue.set(commandList)
      } else {
        if (isBlocked(commandName)) isKnownCommand(commandName)
        when (commandName) {
          // Both branches read params[0], so params must not be empty. A null from the factory
          // skips execution without any callback.
          CommandName.PING.label -> commandFactory.createCommand(commandName, callback, params[0])
          else -> commandFactory.createCommand(commandName, callback, params[0])
        }?.also {
          // A cached command answers this call, not the one that created it.
          it.callback = callback
          it.data = params[0]
          it.failureCallback = callback
        }?.execute()
      }
    } else {
      callback(listOf(null, false))
    }
  }

  private fun isKnownCommand(commandName: String): Boolean {
    return CommandName.values().any { it.label == commandName }
  }

  private fun isBlocked(@Suppress("UNUSED_PARAMETER") commandName: String): Boolean {
    return false
  }

  fun flushQueue() {
    val queue = callQueue.get().toList()
    // The queue is cleared before replay, so calls that still lack consent data are queued anew
    // rather than kept twice.
    callQueue.set(ArrayList())
    for (args in queue) {
      dispatch(
        commandName = args.command,
        version = args.version,
        callback = args.callback,
        params = args.params,
      )
    }
  }
}
