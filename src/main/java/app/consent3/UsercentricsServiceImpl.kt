/*
 * syncWithServer drives everything. It loads settings and services through the ETag-aware loader,
 * loads the user's location, fetches the vendor list when TCF is on, and resolves the first layer
 * into shouldCollectConsent. Every later call reads settingsData, which throws until a sync has
 * succeeded. acceptAll, denyAll and saveDecisions build consent lists from the current services,
 * store them in SessionStorage, and send them to the server without waiting. The volatile fields
 * are written by sync and by decisions, and read by UI and state calls on other threads.
 */
package app.consent3

import android.content.Context
import app.consent.ConsentDefaults
import app.consent2.NewSettingsData
import app.consent5.ConsentIdGenerator
import app.consent6.DefaultCcpaConsentPolicy
import app.consent6.DefaultGdprConsentPolicy
import app.core.CoreApplication
import app.core.CoreHttpClient
import app.core.NetworkStrategy
import app.etags.EtagCache
import app.json.JsonHelper
import app.json.JsonParser
import app.storage.SessionStorage
import app.cache.LocationCache
import app.location.GraphQlLocationProvider
import app.location2.LocationRepository
import app.location3.LocationSourceImpl
import kotlinx.coroutines.runBlocking
import app.time.Timestamp
import com.usercentrics.sdk.UserDecision
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.models.common.InitialLayer
import com.usercentrics.sdk.models.common.UsercentricsVariant
import com.usercentrics.sdk.models.settings.ConsentType
import com.usercentrics.sdk.models.settings.UiVariant
import com.usercentrics.sdk.models.settings.CcpaConsentState
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import com.usercentrics.sdk.models.api.SaveConsentsData
import com.usercentrics.sdk.models.dataFacade.DataTransferObject
import com.usercentrics.sdk.models.settings.ConsentAction
import consent.api.GraphQLConsentSaver
import consent.api.NetworkEndpoints
import consent.core.ConsentManager
import consent.layer.PredefinedUIHolder
import consent.layer.UiHolderState
import consent.services.ServiceTemplate
import consent.update.UpdateInfo
import kotlinx.serialization.builtins.ListSerializer
import layers.DefaultLayer
import layers.TcfLayer
import app.api.TcfVendorListApi
import app.consent7.ConsentViewMapper
import app.consent7.SettingsHolder
import app.tcf4.VendorListRepository
import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import com.usercentrics.tcf.core.model.gvl.VendorList
import mapping.SettingsMapper
import ui.color.DefaultShadeProvider
import uimodel.ConsentService
import uimodel.LayerUi
import uimodel.ServiceCategory
import loader.SettingsLoaderImpl
import model.Service
import model.ServiceStatus
import model.UiConfig
import ui.layout.BannerOptions
import remote.SettingsApi
import storage.FileStorage
import usercentrics.settings.api.ServicesRepository
import usercentrics.settings.api.SettingsRepository
import java.io.File

/**
 * The CMP service: loads the settings and services for the options' settings id (from the network,
 * or offline from the ETag cache), decides through the GDPR policy whether consent must be collected,
 * and keeps the service consents on the device.
 */
internal class UsercentricsServiceImpl(
    controllerId: String,
    private val application: CoreApplication,
    private val options: UsercentricsOptions,
) : UsercentricsSdk(), ConsentManager {

    /**
     * Property initializers run in declaration order, so the HTTP client, endpoints, strategy and
     * ETag cache must stay above the repositories that receive them.
     */
    private val logger = application.getLogger()
    private val storage = SessionStorage(application.getContext())
    private val httpClient = CoreHttpClient()
    private val networkResolver = NetworkEndpoints(options.networkMode)
    /**
     * One shared instance: the offline flag that syncWithServer sets on it is seen at once by the
     * settings, services and vendor-list repositories.
     */
    private val networkStrategy = NetworkStrategy()
    /**
     * apply runs at construction, so the settings id is set on the cache before any repository
     * built below can read from it.
     */
    private val etagCache = EtagCache(FileStorage(File(application.getContext().filesDir, "usercentrics")))
        .apply { setIdentifier(options.settingsId) }
    private val settingsLoader = SettingsLoaderImpl(
        SettingsRepository(SettingsApi(httpClient, networkResolver), JsonParser(), logger, etagCache, networkStrategy),
        ServicesRepository(httpClient, networkResolver, logger, etagCache, networkStrategy),
    )
    private val gdprPolicy = DefaultGdprConsentPolicy(logger, storage)
    private val ccpaPolicy = DefaultCcpaConsentPolicy(logger, storage)
    private val vendorListRepository =
        VendorListRepository(TcfVendorListApi(httpClient, networkResolver), JsonParser(), logger, etagCache, networkStrategy)
    private val consentSaver = GraphQLConsentSaver(httpClient, networkResolver, JsonParser())
    private val locationSource = LocationSourceImpl(
        LocationRepository(
            GraphQlLocationProvider(logger, httpClient, networkResolver, JsonParser()),
            LocationCache(application.getContext()),
            JsonParser(),
        )
    )

    /**
     * A stored id wins over the argument. Otherwise the argument is used, or a generated id when
     * the argument is blank, and the chosen id is saved for later launches. For example, nothing
     * stored and "" passed gives a new generated id that is then stored; with "abc" stored, the
     * argument is ignored.
     */
    val controllerId: String = storage.controllerId
        ?: controllerId.ifBlank { ConsentIdGenerator.generateId() }.also { storage.controllerId = it }

    /**
     * Stays false until a sync resolves to the first layer, and store sets it back to false after
     * any decision.
     */
    @Volatile
    private var shouldCollectConsent = false

    /** The Global Vendor List the TCF layer lists, loaded with TCF settings. */
    @Volatile
    private var vendorList: VendorList? = null

    @Volatile
    private var language: String = options.defaultLanguage

    /**
     * Evaluated on each access instead of being cached, so a later sync's settings are seen
     * immediately. Calling anything that reads it before a successful load throws.
     */
    private val settingsData: NewSettingsData
        get() = settingsLoader.settings.getValue() ?: throw IllegalStateException("Settings not loaded")

    override fun syncWithServer(forceSync: Boolean, onSuccess: () -> Unit, onError: (UsercentricsException) -> Unit) {
        // Set before loading so that the repositories choose the cache path for this attempt. It
        // is not reset afterwards, so the flag stays as it is until the next sync.
        networkStrategy.offlineMode = forceSync
        try {
            settingsLoader.load(options.settingsId, options.version, language)
            // runBlocking holds the calling thread until the location has loaded, because
            // resolveLayer below reads it.
            runBlocking { locationSource.loadLocation() }
            // Version 0 is the latest vendor list.
            if (settingsData.data.tcf2Enabled) vendorList = vendorListRepository.fetchVendorList(0)
            // Only FIRST_LAYER means the banner has to be shown; any other layer leaves consent
            // collection off.
            shouldCollectConsent = resolveLayer() == InitialLayer.FIRST_LAYER
        } catch (e: Exception) {
            logger.error("Loading the settings failed", e)
            // A UsercentricsException is passed on unchanged; anything else is wrapped with the
            // settings id and the original message.
            onError(e as? UsercentricsException ?: UsercentricsException("Loading settings ${options.settingsId} failed: ${e.message}", e))
            return
        }
        // Called outside the try, so an exception thrown by onSuccess is not turned into an
        // onError call. This keeps exactly one callback per sync.
        onSuccess()
    }

    private fun resolveLayer(): InitialLayer {
        val settings = settingsData.data
        val storedVersion = storage.settingsVersion
        // A change counts only when a version was stored before; on the first run the stored
        // version is null and this is false. For example, stored "3" and loaded "4" gives true.
        val settingsChanged = storedVersion != null && storedVersion != settings.version
        settings.ccpa?.takeIf { it.isActive }?.let {
            return ccpaPolicy.resolveLayer(BannerOptions(null, null, null, it.reshowAfterSeconds, null, it.showOnPageLoad), settingsChanged)
        }
        // Reached only when CCPA is absent or inactive. When no location is available, the user is
        // passed as an EU user.
        return gdprPolicy.resolveLayer(
            ConsentDefaults(euOnly = settings.displayOnlyForEU, reshowInterval = settings.reshowBanner),
            settingsChanged,
            isEuUser = locationSource.location.getValue()?.isInEU() ?: true,
        )
    }

    /**
     * acceptedAll needs at least one service with every service granted. Three services with one
     * denied gives false, and an empty list also gives false.
     */
    override fun getCurrentState(): ConsentResult {
        val consents = getServicesAfterInteraction(CcpaConsentState())
        return ConsentResult(
            acceptedAll = consents.isNotEmpty() && consents.all { it.status },
            consents = consents,
            shouldCollectConsent = shouldCollectConsent,
        )
    }

    override fun sendDecisionEvent(userResponsePayload: String, onSuccess: () -> Unit, onError: (UsercentricsError) -> Unit) {
        // postAsync runs on a new thread, so onSuccess and onError are called off the caller's
        // thread. The error is wrapped and converted with asError.
        httpClient.postAsync(
            url = networkResolver.getUctServiceUrl(),
            body = userResponsePayload,
            headers = mapOf("Accept" to "application/json"),
            onSuccess = { onSuccess() },
            onError = { onError(UsercentricsException("Sending the decision event failed", it).asError()) },
        )
    }

    /**
     * Throws IllegalStateException before a successful sync. A missing location becomes an empty
     * UsercentricsLocation.
     */
    override fun getLocationInfo(): UsercentricsCMPData = UsercentricsCMPData(
        settings = settingsData.data,
        services = settingsData.services,
        legalBasis = LegalBasisLocalization(),
        activeVariant = UsercentricsVariant.DEFAULT,
        userLocation = locationSource.location.getValue() ?: UsercentricsLocation(),
    )

    override fun getUiHolderState(context: Context, type: UiVariant): UiHolderState {
        val config = uiConfig()
        // On a language change the new language is stored first, and then a non-forced sync runs.
        // Success rebuilds the config in that language; errors are converted to UsercentricsError.
        val languageUpdater = LanguageUpdater { lang, onSuccess, onError ->
            language = lang
            syncWithServer(false, { onSuccess(uiConfig()) }, { onError(it.asError()) })
        }
        return UiHolderState(PredefinedUIHolder(context, config, this, languageUpdater), application)
    }

    /**
     * With TCF enabled, the variant becomes TCF and a TcfLayer wraps the same default layer;
     * otherwise that slot is null.
     */
    private fun uiConfig(): ConsentUiConfig {
        val defaultLayer = DefaultLayer(settingsData.data, settingsData.services, getServicesAfterInteraction(CcpaConsentState()), controllerId, language)
        val tcf = settingsData.data.tcf2Enabled
        return ConsentUiConfig(
            controllerId,
            if (tcf) UsercentricsVariant.TCF else UsercentricsVariant.DEFAULT,
            defaultLayer,
            null,
            if (tcf) TcfLayer(defaultLayer, tcfUi()) else null,
        )
    }

    /** The TCF layer's content: the settings' TCF texts, the vendor list's purposes and stacks, the categories. */
    private fun tcfUi(): LayerUi {
        val settings = settingsData.data
        val tcf2 = settings.tcf2 ?: throw IllegalStateException("TCF settings missing")
        // Services are assigned to categories by slug, so a service whose slug matches no category
        // appears in no category.
        val categories = settings.categories.orEmpty().map { category ->
            ServiceCategory(category.label, category.description, settingsData.services
                .filter { it.categorySlug == category.categorySlug }.map { ConsentService(it.templateId, it.dataProcessor) })
        }
        // The vendor list is read only when the mapper invokes that lambda, which throws if no
        // TCF-enabled sync has set it.
        return ConsentViewMapper(SettingsHolder(
            SettingsMapper(DefaultShadeProvider()).transform(settings, settingsData.services, LegalBasisLocalization(), controllerId).uiConfig!!,
            { TCFData.fromVendorList(vendorList ?: throw IllegalStateException("Vendor list not loaded"), tcf2.selectedStacks) },
            { tcf2.gdprApplies },
            { categories },
            { categories.flatMap { it.services } },
            controllerId,
        )).buildUi()
    }

    /* decisions */

    override fun acceptAll(): List<ServiceConsent> = store(getServicesForAcceptance(true, CcpaConsentState()), ConsentAction.ACCEPT_ALL_SERVICES)

    /**
     * Essential services stay granted: denying all with two essential services out of five stores
     * two granted and three denied.
     */
    override fun denyAll(): List<ServiceConsent> = store(getServicesForAcceptance(false, CcpaConsentState()), ConsentAction.DENY_ALL_SERVICES)

    override fun saveDecisions(decisions: List<UserDecision>): List<ServiceConsent> =
        store(getServicesAfterDecisions(decisions, CcpaConsentState()), ConsentAction.UPDATE_SERVICES)

    /**
     * Saves locally before posting, so the device keeps the decision even when the server save
     * fails; that failure is only logged. resolveLayer later compares against the settings version
     * recorded here. The CCPA timestamp copies the GDPR one only while CCPA is active.
     */
    private fun store(consents: List<ServiceConsent>, action: ConsentAction): List<ServiceConsent> {
        storage.consents = JsonHelper.json.encodeToString(ListSerializer(ServiceConsent.serializer()), consents)
        storage.gdprTimestamp = Timestamp().millis()
        if (settingsData.data.ccpa?.isActive == true) storage.ccpaTimestamp = storage.gdprTimestamp
        storage.settingsVersion = settingsData.data.version
        shouldCollectConsent = false
        val settings = UiConfig(options.settingsId, controllerId, settingsData.data.version, language)
        val services = consents.map { Service(it.templateId, it.dataProcessor, ServiceStatus(it.status), it.version, "") }
        consentSaver.saveConsents(
            SaveConsentsData(DataTransferObject.create(settings, services, action, ConsentType.EXPLICIT), null),
            onSuccess = {},
            onError = { logger.error("Saving the consents failed", it) },
        )
        return consents
    }

    /**
     * Null when nothing has been stored. Stored text that is not a valid list makes decoding
     * throw.
     */
    private fun storedConsents(): List<ServiceConsent>? = storage.consents?.let {
        JsonHelper.json.decodeFromString(ListSerializer(ServiceConsent.serializer()), it)
    }

    private fun consentOf(service: UsercentricsService, status: Boolean, type: ConsentType?) =
        ServiceConsent(service.templateId, status, type, service.dataProcessor, service.version)

    /* service lists */

    override fun getServicesBeforeInteraction(ccpaConsent: CcpaConsentState): List<ServiceConsent> =
        storedConsents() ?: getDefaultServices()

    /**
     * The result follows the current service list. With stored A and B and current services B and
     * C, B keeps its stored entry, A is dropped, and C gets its default.
     */
    override fun getServicesAfterInteraction(ccpaConsent: CcpaConsentState): List<ServiceConsent> {
        val stored = storedConsents() ?: return getDefaultServices()
        // Services added since the decision start from their defaults.
        return settingsData.services.map { service ->
            stored.firstOrNull { it.templateId == service.templateId } ?: consentOf(service, service.isEssential, null)
        }
    }

    /** Before any decision only the essential services are granted. */
    override fun getDefaultServices(): List<ServiceConsent> =
        settingsData.services.map { consentOf(it, it.isEssential, null) }

    /**
     * Because of acceptance || isEssential, essential services are granted whichever way the user
     * chose, and every entry is marked explicit.
     */
    override fun getServicesForAcceptance(acceptance: Boolean, ccpaConsent: CcpaConsentState): List<ServiceConsent> =
        settingsData.services.map { consentOf(it, acceptance || it.isEssential, ConsentType.EXPLICIT) }

    override fun getServicesAfterDecisions(decisions: List<UserDecision>, ccpaConsent: CcpaConsentState): List<ServiceConsent> {
        // current has one entry per current service, so the first() lookup below always finds a
        // match.
        val current = getServicesAfterInteraction(ccpaConsent)
        return settingsData.services.map { service ->
            val decision = decisions.firstOrNull { it.serviceId == service.templateId }
            when {
                // Checked before the decision, so a decision that denies an essential service is
                // ignored. Decisions for ids not in the service list are never looked at.
                service.isEssential -> consentOf(service, true, ConsentType.EXPLICIT)
                decision != null -> consentOf(service, decision.consent, ConsentType.EXPLICIT)
                else -> current.first { it.templateId == service.templateId }
            }
        }
    }

    override fun getServicesForTemplate(template: ServiceTemplate, ccpaConsent: CcpaConsentState): List<ServiceConsent> =
        getServicesBeforeInteraction(ccpaConsent).filter { it.templateId == template.templateId }

    override fun getServicesAfterInteractionForTemplate(template: ServiceTemplate, ccpaConsent: CcpaConsentState): List<ServiceConsent> =
        getServicesAfterInteraction(ccpaConsent).filter { it.templateId == template.templateId }

    override fun getServicesForUpdatedDecisions(
        updatedInfo: UpdateInfo,
        template: ServiceTemplate,
        decisions: List<UserDecision>,
        ccpaConsent: CcpaConsentState,
    ): List<ServiceConsent> =
        getServicesAfterDecisions(decisions, ccpaConsent)
            .filter { it.templateId == template.templateId }
            .map { it.copy(type = updatedInfo.consentType) }
}
