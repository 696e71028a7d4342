/*
 * Abstract contract the consent facade calls, implemented by UsercentricsServiceImpl. The order is
 * a server sync first, then state, location and UI queries, then the service-consent list builders
 * that decisions use.
 */
package app.consent3

import android.content.Context
import com.usercentrics.sdk.UserDecision
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.models.settings.UiVariant
import com.usercentrics.sdk.models.settings.CcpaConsentState
import consent.layer.UiHolderState
import consent.services.ServiceTemplate
import consent.update.UpdateInfo

abstract class UsercentricsSdk {

    /**
     * The facade first calls this with forceSync false and, on error, again with true. initState
     * resolves only through these callbacks, so each call must end in exactly one of them.
     */
    abstract fun syncWithServer(
        forceSync: Boolean,
        onSuccess: () -> Unit,
        onError: (UsercentricsException) -> Unit,
    )

    /**
     * The facade calls this only after init has succeeded.
     */
    abstract fun getCurrentState(): ConsentResult

    /**
     * UsercentricsServiceImpl posts the payload on a background thread, so either callback runs
     * off the caller's thread.
     */
    abstract fun sendDecisionEvent(
        userResponsePayload: String,
        onSuccess: () -> Unit,
        onError: (UsercentricsError) -> Unit,
    )

    /**
     * In UsercentricsServiceImpl this reads the loaded settings and throws IllegalStateException
     * if no sync has succeeded.
     */
    abstract fun getLocationInfo(): UsercentricsCMPData

    /**
     * UsercentricsView calls this with FULL_CMP. If either ref in the returned state is null, view
     * creation throws IllegalStateException.
     */
    abstract fun getUiHolderState(context: Context, type: UiVariant): UiHolderState

    /**
     * These internal members are visible only inside this module.
     */
    internal abstract fun getServicesBeforeInteraction(ccpaConsent: CcpaConsentState): List<ServiceConsent>
    /**
     * UsercentricsServiceImpl matches stored consents against the current service list and returns
     * the defaults when nothing is stored.
     */
    internal abstract fun getServicesAfterInteraction(ccpaConsent: CcpaConsentState): List<ServiceConsent>
    internal abstract fun getDefaultServices(): List<ServiceConsent>
    /**
     * true grants every service; false grants only the essential ones.
     */
    internal abstract fun getServicesForAcceptance(
        acceptance: Boolean,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent>
    /**
     * Essential services stay granted whatever the decisions say, and services without a decision
     * keep their current state.
     */
    internal abstract fun getServicesAfterDecisions(
        decisions: List<UserDecision>,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent>
    /**
     * The template variants keep only the entries whose templateId equals the template's.
     */
    internal abstract fun getServicesForTemplate(
        template: ServiceTemplate,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent>
    internal abstract fun getServicesAfterInteractionForTemplate(
        template: ServiceTemplate,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent>
    /**
     * Like the decisions list for one template, with each entry's type replaced by the update's
     * consent type.
     */
    internal abstract fun getServicesForUpdatedDecisions(
        updatedInfo: UpdateInfo,
        template: ServiceTemplate,
        decisions: List<UserDecision>,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent>
}
