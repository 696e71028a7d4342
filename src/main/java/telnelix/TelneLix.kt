/*
 * Checks the CMP id and version at construction and stores them in the shared TelneLixModel.
 * initialize then loads a consent string into that model. A null string clears the consent data,
 * an empty string creates a fresh TcString stamped with the stored CMP id and version, and any
 * other string is decoded by TcStringFactory.
 */
package telnelix

import java.util.concurrent.atomic.AtomicReference
import app.tcf.TcfFacade
import app.tcf.command.TcData
import tcstring.TcString
import tcstring.TcStringFactory
import outcome.TcValue

class TelneLix(
  cmpId: Int,
  cmpVersion: Int,
  val enabled: Boolean,
  apiContext: ApiContext?,
  tcfFacade: TcfFacade,
) {
  private val dispatcher: CommandDispatcher = CommandDispatcher(apiContext, tcfFacade)
  private val callCount: AtomicReference<Int> = AtomicReference(0)

  init {
    // Example: a cmpId of 1 throws "Invalid cmpId: 1", while a cmpVersion of 0 passes.
    requireMinimum(cmpId, "cmpId", 2)
    requireMinimum(cmpVersion, "cmpVersion", 0)
    TelneLixModel.cmpId.set(cmpId)
    TelneLixModel.cmpVersion.set(cmpVersion)
  }

  private fun requireMinimum(value: Int, variableName: String, minimumValue: Int) {
    if (value < minimumValue) {
      // A plain Throwable is thrown, so callers that catch only Exception will not catch it.
      throw Throwable("Invalid $variableName: $value")
    }
  }

  fun initialize(consentString: String?) {
    if (TelneLixModel.disabled.get()) {
      throw Throwable("TelneLix Disabled")
    }

    TelneLixModel.loadStatus.set(LoadStatus.LOADED)
    // Records whether any string was given, so an empty string counts as present.
    TelneLixModel.hasConsentString.set(consentString != null)

    if (consentString == null) {
      TelneLixModel.consentData.set(null)
    } else {
      if (consentString != "") {
        val consentData = TcStringFactory.decode(consentString, null)
        TelneLixModel.consentData.set(consentData)
      } else {
        TelneLixModel.consentData.set(TcString(null))
        TelneLixModel.cmpId.get()?.let {
          TelneLixModel.consentData.get()!!.setCmpId(TcValue.IntValue(it))
        }
        TelneLixModel.cmpVersion.get()?.let {
          TelneLixModel.consentData.get()!!.setCmpVersion(TcValue.IntValue(it))
        }
      }

      TelneLixModel.consentData.get()!!.setEnabled(enabled)
      TelneLixModel.consentString.set(consentString)
      // The API version comes from the loaded data's value. An int is used as is and a string is
      // parsed, so "2" gives 2; a non-numeric string throws NumberFormatException.
      val value = TelneLixModel.consentData.get()!!.value
      if (value is TcValue.IntValue) {
        TelneLixModel.apiVersion.set(value.value)
      }
      if (value is TcValue.StringValue) {
        TelneLixModel.apiVersion.set(value.value.toInt())
      }
    }

    // The queue is replayed on the first initialize call; later calls with consent data tell the
    // event listeners, then replay what queued while consent data was missing.
    if (callCount.get() == 0) {
      dispatcher.flushQueue()
    } else if (TelneLixModel.consentData.get() != null) {
      TelneLixModel.eventListeners.get().forEach { (listenerId, listener) ->
        listener(listOf(TcData.current(listenerId, null), true))
      }
      dispatcher.flushQueue()
    }

    callCount.set(callCount.get() + 1)
  }
}
