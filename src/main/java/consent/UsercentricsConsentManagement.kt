/*
 * Connects the app's consent interface to the Usercentrics SDK. It initializes the SDK, registers
 * a consent-screen launcher for each ArticleListActivity through lifecycle callbacks, and shows
 * that screen when the loaded status asks for consent. Consent queries load the SDK data, copy
 * consents or services out of the data callbacks, and match them by template id or category slug.
 * Any result from the consent screen runs notifyConsentsUpdated, which marks consent as chosen and
 * calls each registered listener that is still alive. The listener list and the per-activity
 * launcher map are the state shared between these paths.
 */
package consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import app.config.AuthConstants
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.consent3.ServiceConsent
import app.consent3.Usercentrics
import app.consent3.UsercentricsActivityInput
import app.consent3.UsercentricsContract
import com.usercentrics.sdk.models.common.UsercentricsImage
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * With a null context, or when AuthConstants.usercentricsEnabled is false, the SDK is not
 * initialized here, but the other methods still call Usercentrics.fetchData.
 */
class UsercentricsConsentManagement(context: Context?) : ConsentManagementInterface {
    /**
     * Listeners are held weakly, so registering does not keep a listener alive. Cleared references
     * stay in the list and are skipped when notifying.
     */
    private val listeners: MutableList<WeakReference<ConsentsHaveBeenUpdatedInterface>> = mutableListOf()
    /**
     * Holds at most one launcher per live ArticleListActivity, keyed by the activity itself. It is
     * filled in onActivityCreated and emptied in onActivityDestroyed, and showCMP looks up
     * launchers with its Context argument.
     */
    private val consentLaunchers: MutableMap<Activity, ActivityResultLauncher<UsercentricsActivityInput>> = mutableMapOf()
    /**
     * Set to true only when the loaded status says no consent needs to be collected.
     */
    private val consentLoadFailed = AtomicBoolean(false)

    init {
        if (context != null && AuthConstants.usercentricsEnabled) {
            // The apply block sets the default language before Usercentrics.initialize receives
            // the options, because the block's statements run in order.
            UsercentricsOptions(context.getString(R.string.usercentrics_settings_id)).apply {
                defaultLanguage = "da"
                Usercentrics.initialize(context, this)
            }
        }
    }

    /**
     * Each call returns a new callbacks object. Only onActivityCreated and onActivityDestroyed do
     * any work, and both ignore every activity except ArticleListActivity.
     */
    override fun getConsentManagementActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return (object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity !is ArticleListActivity) return

                // registerForActivityResult must be called before the activity reaches STARTED,
                // which is why it happens in onActivityCreated. Every result, whatever its
                // content, triggers a notify. It is registered before fetchData,
                // whose callback runs at once when consent data is already loaded.
                consentLaunchers[activity] = activity.registerForActivityResult(UsercentricsContract()) {
                    notifyConsentsUpdated()
                }

                // When the status calls for consent, the screen is shown for this activity through
                // the launcher registered just above. Otherwise listeners are told at once, so
                // they can act on the consents already stored.
                Usercentrics.fetchData(
                    { status ->
                        if (status.shouldCollectConsent) {
                            showCMP(activity)
                        } else {
                            consentLoadFailed.set(true)
                            notifyConsentsUpdated()
                        }
                    },
                    { e ->
                        JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e.exception)
                    }
                )

            }

            // Pairs with onActivityCreated: the launcher registered there is unregistered here and
            // dropped from the map.
            override fun onActivityDestroyed(activity: Activity) {
                if (activity !is ArticleListActivity) return
                try {
                    consentLaunchers[activity]?.unregister()
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e)
                }
                // This is removed even if unregister threw, so showCMP never launches through a
                // destroyed activity's registry.
                consentLaunchers.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        })
    }

    /**
     * Builds a plain-text report for display. Text is appended inside the fetchData callbacks, so
     * the returned string holds only what those callbacks added before fetchData returned. If
     * neither ran by then, the result is just the header.
     */
    override fun getGDPRConsentString(): String {
        var consentInfo = "Consent information:"
        Usercentrics.fetchData(
            { _ ->
                val service = Usercentrics.getService()
                consentInfo += "\n\nConsent status:"
                // Each of these checks calls fetchConsents through its default argument, so
                // fetchData runs again from inside this callback.
                consentInfo += "\nisExternalWebContentEnabled(): " + isExternalWebContentEnabled()
                consentInfo += "\nisGemiusCookiesEnabled(): " + isGemiusCookiesEnabled()
                consentInfo += "\nisFirebaseAnalyticsEnabled(): " + isFirebaseAnalyticsEnabled()
                consentInfo += "\nisFirebasePerformanceEnabled(): " + isFirebasePerformanceEnabled()
                consentInfo += "\nisSendingTrackingInfoToSnowplowEnabled(): " + isSendingTrackingInfoToSnowplowEnabled()
                // Categories are sorted by categorySlug. The section header is written only at
                // index 0, so an empty list adds no header.
                service.getLocationInfo().categories.sortedBy { it.categorySlug }.forEachIndexed { index, category ->
                    if (index==0) consentInfo += "\n\nCMP Categories:"
                    consentInfo += "\ncategorySlug=${category.categorySlug}, description=${category.description}, isEssential=${category.isEssential}, label=${category.label}"
                }
                // Services are also sorted by categorySlug, not by their own name or id. Each line
                // ends with "..." because only some fields are listed.
                service.getLocationInfo().services.sortedBy { it.categorySlug }.forEachIndexed { index, cmpService ->
                    if (index==0) consentInfo += "\n\nCMP Services:"
                    consentInfo += "\ncategorySlug=${cmpService.categorySlug}, templateId=${cmpService.templateId}, subConsents=${cmpService.subConsents}," +
                            " adminSettingsId=${cmpService.adminSettingsId}, dataProcessor=${cmpService.dataProcessor}, defaultCategoryLabel=${cmpService.defaultCategoryLabel} ..."
                }
                // Consents keep the order the SDK returns them in. As above, an empty list adds no
                // header.
                service.getCurrentState().consents.forEachIndexed { index, consent ->
                    if (index==0) consentInfo += "\n\nConsents:"
                    consentInfo += "\ntemplateId=${consent.templateId}, status=${consent.status}, type=${consent.type}," +
                            " dataProcessor=${consent.dataProcessor}, version=${consent.version}"
                }
            },
            { error ->
                JPLog.logException(null, "UsercentricsConsentManagement", error.exception)
                consentInfo += "\n\nFailed to load Usercentrics: ${error.message}"
            }
        )
        return consentInfo
    }

    /**
     * Returns whatever the success callback added before fetchData returned. If loading fails
     * through the error callback, the list comes back empty. If fetchData throws, the exception is
     * logged and an empty list is returned.
     */
    fun fetchConsents(): List<ServiceConsent> {
        val consentServices = mutableListOf<ServiceConsent>()

        try {
            Usercentrics.fetchData(
                { _ ->
                    consentServices.addAll(Usercentrics.getService().getCurrentState().consents)
                },
                { e ->
                    JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e.exception)
                }
            )
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e)
            return emptyList()
        }
        return consentServices
    }

    /**
     * Works like fetchConsents, but copies the location info's services, which carry the
     * categorySlug and templateId that isCategoryConsented matches on.
     */
    fun fetchServices(): List<UsercentricsService> {
        val services = mutableListOf<UsercentricsService>()
        try {
            Usercentrics.fetchData(
                { _ ->
                    services.addAll(Usercentrics.getService().getLocationInfo().services)
                },
                { e ->
                    JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e.exception)
                }
            )
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e)
            return emptyList()
        }
        return services
    }

    /**
     * Sets the application's consent-chosen flag before calling any listener, so a listener
     * reading that flag sees true.
     */
    fun notifyConsentsUpdated() {
        JpApplication.getInstance().setConsentHasBeenChosen(true)
        // A copy is walked, so a listener may stop listening from its own handler.
        for (listenerRef in listeners.toList()) {
            // Each listener is called inside its own try, so one that throws does not stop the
            // later listeners from being called.
            try {
                val listener: ConsentsHaveBeenUpdatedInterface? = listenerRef.get()
                listener?.handleConsentUpdate()
            } catch (e: Exception) {
                // The Crashlytics lookup is guarded as well, and the exception is still passed to
                // JPLog with a null instance if the lookup throws.
                val crashlytics = try {
                    Firebase.crashlytics
                } catch (crashlyticsError: Exception) {
                    null
                }
                JPLog.logException(crashlytics, "UsercentricsConsentManagement", e)
            }
        }
    }

    /**
     * @return true if all of the supplied templates are set to accepted in the usercentrics consents, otherwise false
     */
    fun areTemplatesConsented(templateIds: Set<String>, usercentricsServiceConsents: List<ServiceConsent> = fetchConsents()): Boolean {
        // An empty set returns false rather than the true that all() would give on an empty
        // collection.
        if (templateIds.isEmpty()) {
            return false
        }
        // If the same templateId appears more than once, only the first matching consent counts. A
        // template with no consent entry counts as not accepted. Example: for {A, B} with consents
        // A=true and B=false, the result is false, and for {A} alone it is true.
        return templateIds.all { templateId ->
            val consent = usercentricsServiceConsents.firstOrNull { it.templateId == templateId }
            consent?.status ?: false
        }
    }


    /**
     * @return true if all of the templates corresponding to the supplied categorySlug reported
     * from usercentrics are set to accepted, otherwise false
     */
    fun isCategoryConsented(categorySlug: String, usercentricsServices: List<UsercentricsService> = fetchServices(), consents: List<ServiceConsent>? = null): Boolean {
        // A category with no matching services is reported as not consented. Services without a
        // templateId are dropped, and duplicate ids collapse into one entry of the set.
        val categoryServices = usercentricsServices.filter { it.categorySlug == categorySlug }
        if (categoryServices.isEmpty()) {
            return false
        }
        val templateIds = categoryServices.mapNotNull {it.templateId}.toSet()
        // The consents argument lets a caller reuse one fetched list across several checks.
        // Without it, areTemplatesConsented loads the consents again.
        return if (consents != null) {
            areTemplatesConsented(templateIds, consents)
        } else {
            areTemplatesConsented(templateIds)
        }
    }

    override fun isExternalWebContentEnabled(): Boolean {
        // Web content from outside the app depends on the whole "marketing" category, while the
        // checks below each depend on a single template id.
        return isCategoryConsented("marketing")
    }

    override fun isFirebaseAnalyticsEnabled(): Boolean {
        return isTemplateConsented("uNl9XGnZC")
    }

    override fun isFirebasePerformanceEnabled(): Boolean {
        return isTemplateConsented("2rhWushaj")
    }

    override fun isGemiusCookiesEnabled(): Boolean {
        return isTemplateConsented("rycTeqVoOiZm")
    }

    override fun isSendingTrackingInfoToSnowplowEnabled(): Boolean {
        return  isTemplateConsented("1QS3Ube6c")
    }

    /**
     * Checks one template id. Passing consents avoids a new fetchConsents call, just as in
     * isCategoryConsented.
     */
    fun isTemplateConsented(templateId: String, consents: List<ServiceConsent>? = null): Boolean {
        return if (consents != null) {
            areTemplatesConsented(setOf(templateId), consents)
        } else {
            areTemplatesConsented(setOf(templateId))
        }
    }

    override fun listenToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        // The same listener can be added more than once, and it is then notified once per entry.
        listeners.add(WeakReference(consentsHaveBeenUpdatedInterface))
    }

    /**
     * The drawable is read from the given context. A missing toolbar image falls back to the
     * default activity input instead of failing.
     */
    override fun showCMP(context: Context) {
        Usercentrics.fetchData(
            { _ ->
                val drawable = ContextCompat.getDrawable(context, R.drawable.toolbar_image)
                val options = if (drawable != null) {
                    UsercentricsActivityInput(image = UsercentricsImage.ImageDrawable(drawable))
                } else {
                    UsercentricsActivityInput()
                }
                try {
                    // Without a launcher registered for this activity, launch does nothing. That is
                    // the case before an ArticleListActivity is created and after it is destroyed.
                    consentLaunchers[context]?.launch(options)
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e)
                }
            },
            { e ->
                JPLog.logException(Firebase.crashlytics, "UsercentricsConsentManagement", e.exception)
            }
        )
    }

    override fun stopListeningToConsentsHaveBeenUpdated(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        // WeakReference has identity equality, so match on the referenced listener
        listeners.removeAll { it.get() === consentsHaveBeenUpdatedInterface }
    }
}
