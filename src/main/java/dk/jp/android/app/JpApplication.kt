/*
 * Sets up the app process on start. It opens a private preferences file, keeps a persistent random
 * installation ID in it, and registers activity lifecycle callbacks for tracking and consent
 * handling when those dependencies are present. The companion object gives code without a Context
 * access to the running instance, its context and cached app information. Until onCreate stores
 * the instance, those accessors build a fresh unattached instance, so the lateinit fields read
 * through them are checked with isInitialized first.
 */
package dk.jp.android.app

import android.content.Context
import connectivity.ConnectivityChecker
import android.content.SharedPreferences
import android.net.TrafficStats
import android.os.Build
import androidx.preference.PreferenceManager
import app.auth.AuthConfigFactory
import app.config.AuthConfig
import app.network.HttpClientProvider
import com.bumptech.glide.Glide
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import config.AppConfig
import app.di.BaseApplication
import di.CallingAppInformation
import di.CallingAppInformationFactory
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.jpauthmanager.models.DeviceInformation
import app.auth2.AuthEnvironment
import app.helpers.ActivityLifecycleTracker
import app.helpers.withAdjustedConfiguration
import app.remoteconfig.LegacyAccessRepository
import app.repository.CommonRepositoryContract
import dk.jyllandsposten.finans.BuildConfig
import java.util.UUID

/**
 * Application class for the JPApp. **it is referenced from AndroidManifest.xml**.
 */
open class JpApplication : BaseApplication(), AuthEnvironment {
    /**
     * Key under which the installation ID is stored in the "application" preferences file.
     */
    val applicationIdKey = "APPLICATION_ID_KEY" // gitleaks:allow This is not a secret value
    override fun getConfig(): AuthConfig {
        return AuthConfigFactory.createAuthConfig(applicationContext)
    }

    override fun attachBaseContext(base: Context?) {
        // A null base stays null, because of the safe call.
        super.attachBaseContext(base?.withAdjustedConfiguration())
    }

    override fun isUserAuthenticated(): Boolean {
        // The result comes only from the legacy access flag, not from any login state held here.
        return LegacyAccessRepository.isLegacyAccessAllowed()
    }

    override fun getDeviceInformation(): DeviceInformation {
        // For example, manufacturer "X", model "Y" and build type "debug" give "X Y (debug)".
        // Release builds get no suffix.
        var modelInfo = "${Build.MANUFACTURER} ${Build.MODEL}"
        if (BuildConfig.BUILD_TYPE != "release") {
            modelInfo += " (${BuildConfig.BUILD_TYPE})"
        }

        // Reading applicationID before onCreate has run throws, because it is lateinit.
        return DeviceInformation(
            deviceId = applicationID,
            deviceName = modelInfo
        )
    }

    companion object {
        private lateinit var mInstance: JpApplication

        fun getApplicationInstance(): JpApplication {
            // Before onCreate sets mInstance, every call returns a new instance that is not
            // attached to a context.
            return if (!::mInstance.isInitialized) JpApplication() else mInstance
        }

        fun getInstance(): JpApplication = getApplicationInstance()

        @get:JvmName("instance")
        val instance: JpApplication get() = getApplicationInstance()

        val context: Context get() = getApplicationInstance().applicationContext

        /** What the BFF requests tell about the app (App-OS, App-Version, App-Build-Number). */
        val config: AppConfig get() = AppConfig.CURRENT

        val appInfo: AppConfig get() = AppConfig.CURRENT

        val versionName: String get() = getCallingAppInformation().version

        fun getConsentManagement(): ConsentManagementInterface? {
            return try {
                // The exception handler keeps any failure during the initialisation check from
                // reaching the caller. That case and an uninitialised field both yield null.
                getApplicationInstance().takeIf { it::consentManagement.isInitialized }
            } catch (_: Exception) {
                null
            }?.consentManagement
        }

        fun hasConsentBeenChosen(): Boolean {
            // An unattached instance, before onCreate, has no preferences yet: nothing chosen.
            return getApplicationInstance().takeIf { it::sharedPreferences.isInitialized }?.hasConsentBeenChosen() ?: false
        }

        private var _callingAppInformation: CallingAppInformation? = null
        fun getCallingAppInformation(): CallingAppInformation {
            // Created once, on first use; every later call returns the cached object.
            if (_callingAppInformation == null) {
                _callingAppInformation = CallingAppInformationFactory.create(getApplicationInstance())
            }
            return _callingAppInformation!!
        }

        fun getCallingAppDescription(): String {
            val callingAppInformation = getCallingAppInformation()
            val callingAppName = callingAppInformation.name
            val callingAppVersion = callingAppInformation.version
            // For example, name "A" and version "1.2" give "A (1.2)".
            return "$callingAppName ($callingAppVersion)"
        }
    }

    val trackingId: String get() {
        // Using the default UUID if not initialized yet or consent has not been given
        val isConsentGiven =
            getConsentManagement()?.isSendingTrackingInfoToSnowplowEnabled() == true
        if (!this::applicationID.isInitialized || !isConsentGiven) {
            return "99999999-9999-9999-9999-999999999999"
        }
        return this.applicationID
    }

    private fun hasConsentBeenChosen(): Boolean {
        // This must use the same key as setConsentHasBeenChosen. A missing entry reads as not
        // chosen.
        return sharedPreferences.getBoolean("consentHasBeenChosenKey", false)
    }

    lateinit var sharedPreferences: SharedPreferences
        private set
    val defaultPreferences: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(applicationContext)

    lateinit var applicationID: String

    private fun initApplicationId() {
        var id = sharedPreferences.getString(applicationIdKey, null)
        // Only the first launch generates an ID. apply() writes it in the background, and later
        // launches read the same value back.
        if (id == null) {
            id = UUID.randomUUID().toString()
            sharedPreferences.edit().putString(applicationIdKey, id).apply()
        }
        applicationID = id
    }

    fun setConsentHasBeenChosen(consentHasBeenChosen: Boolean) {
        sharedPreferences.edit().putBoolean("consentHasBeenChosenKey", consentHasBeenChosen).apply()
    }

    lateinit var firestoreRepo: CommonRepositoryContract
    lateinit var consentManagement: ConsentManagementInterface
    override fun onCreate() {
        Firebase.analytics.setUserProperty("app_language", "da")

        // The call to super runs before any field below is set, so nothing it triggers can see
        // sharedPreferences or applicationID yet.
        super.onCreate()

        // This must come before initApplicationId, which reads and writes this file.
        sharedPreferences = applicationContext.getSharedPreferences("application", Context.MODE_PRIVATE)

        // Setting the instance here makes the companion accessors, including getConsentManagement
        // below, return this object instead of unattached ones.
        mInstance = this
        initApplicationId()
        // The first sync starts from the activity's onCreate, before its onResume initialises this too.
        ConnectivityChecker.init(this)

        // Register activity lifecycle logger
        if (this::firestoreRepo.isInitialized) {
            // The tracker is registered only if firestoreRepo was assigned before this point;
            // otherwise no activity logging is set up.
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker(firestoreRepo))
        }

        // Register consent management callbacks
        getConsentManagement()?.let { consentManagement ->
            registerActivityLifecycleCallbacks(consentManagement.getConsentManagementActivityLifecycleCallbacks())
        }

        // Image loading for BigImageViewer goes through Glide, using the shared HTTP client.
        BigImageViewer.initialize(GlideImageLoader.with(applicationContext, HttpClientProvider.client))

        // Tag the network traffic made from this thread
        TrafficStats.setThreadStatsTag(10000);
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Glide's memory caches are released here so the process holds less memory.
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is passed straight to Glide, which decides how much of its cache to drop.
        Glide.get(this).trimMemory(level)
    }
}
