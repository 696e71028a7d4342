/*
 * Holds state shared by TelneLix and CommandDispatcher as atomic fields in a companion object, so
 * all instances see the same values. It starts with API version 2, LOADING status, not disabled
 * and no consent data.
 */
package telnelix

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import tcstring.TcString

@Suppress("unused")
class TelneLixModel {

  companion object {
    val apiVersion = AtomicReference(2)
    val loadStatus = AtomicReference(LoadStatus.LOADING)
    val disabled = AtomicReference(false)
    val cmpId = AtomicReference<Int?>(null)
    val cmpVersion = AtomicReference<Int?>(null)
    val hasConsentString = AtomicReference<Boolean?>(null)
    val consentString = AtomicReference<String?>(null)
    val consentData = AtomicReference<TcString?>(null)
    val eventListeners = AtomicReference<Map<Int, (List<Any>) -> Unit>>(emptyMap())
    val nextListenerId = AtomicInteger(0)
    private val initialized = ModelInitializer()
  }
}
