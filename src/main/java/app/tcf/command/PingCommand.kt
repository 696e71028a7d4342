/*
 * Answers a ping with a snapshot of the shared model: load status, API version, CMP id and
 * version, and the policy version of stored consent data, which is null when none is stored.
 * cmpLoaded is true only when the status is LOADED, and the reply always carries true.
 */
package app.tcf.command

import telnelix.LoadStatus
import telnelix.TelneLixModel

internal class PingCommand(
    callback: (payload: List<Any>) -> Unit,
    data: Any?,
    nonce: Int?,
    failureCallback: ((errorPayload: List<Any?>) -> Unit)?
) : BaseCommand(callback, data, nonce, failureCallback) {
    override fun execute() {
        val consentData = TelneLixModel.consentData.get()
        callback(
            listOf(
                Ping(
                    cmpLoaded = TelneLixModel.loadStatus.get() == LoadStatus.LOADED,
                    cmpStatus = TelneLixModel.loadStatus.get().label,
                    apiVersion = TelneLixModel.apiVersion.get().toString(),
                    cmpId = TelneLixModel.cmpId.get(),
                    cmpVersion = TelneLixModel.cmpVersion.get(),
                    tcfPolicyVersion = consentData?.policyVersion,
                ),
                true
            )
        )
    }
}
