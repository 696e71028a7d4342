/*
 * Builds the app's shared services: remote config, auth, consent management, the frontpage
 * repository, playback tracking, local broadcasts and the one-time dialog service. Flags in
 * AuthConstants choose which implementation each provider returns, and with the debug menu enabled
 * the auth manager and the Usercentrics consent management are each wrapped in a debug wrapper.
 * The single remote config instance set up in init is handed to every remote-config-backed
 * repository and to the dialog service, so they all share its fetch interval. Choosing the BFF
 * frontpage source also starts a background wipe of Firestore's local persistence.
 */
package app.di2

import android.content.Context
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import dk.jp.android.app.JpApplication
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.common.JPLog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.consent.ConsentManagementWrapper
import app.auth.MockableAuthManager
import app.auth2.AuthEnvironment
import app.auth2.AuthCallbacks
import app.auth2.AuthManager
import app.auth2.WatchKeyCloakAuthManager
import app.config.AuthConstants
import app.helpers.PlaybackTracker
import app.remoteconfig.LegacyAccessRepository
import app.remoteconfig.OneTimeDialogService
import app.remoteconfig.StatusMessageRepository
import app.remoteconfig.UpdateInfoRepository
import app.repository.BFFRepository
import app.repository.CommonRepositoryContract
import app.repository.FirestoreRepository
import consent.UsercentricsConsentManagement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.EmptyCoroutineContext

class AppModule {
    /**
     * Firebase.remoteConfig is the default process-wide instance, so the settings applied in init
     * also affect any other code using that instance.
     */
    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // Minimum interval mellem hentninger af remote config i sekunder: 60 gange 12 giver 12 minutter
            minimumFetchIntervalInSeconds = 60L * 12
        })
    }

    /**
     * Returns at once without waiting for the wipe, and a failure only goes to Crashlytics under
     * the "Migration" tag, so callers never see an error from here.
     */
    private fun clearFirestoreDatabase() {
        // Der oprettes en coroutine, som rydder firestore databasens lokale data i baggrunden:
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            try {
                // await suspends until the Task finishes and rethrows its failure as an exception,
                // which is what lets the catch below log it.
                Firebase.firestore.clearPersistence().await()
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "Migration", e)
            }
        }
    }

    /**
     * Auth is given the application instance, which serves as its AuthEnvironment.
     */
    fun applicationFunctions(): AuthEnvironment = JpApplication.getApplicationInstance()

    /**
     * The flags combine in four ways; for example, with useMedieLogin false and debug_menu_enabled
     * true the result is MockableAuthManager(WatchKeyCloakAuthManager(env)), and callers only see
     * the AuthCallbacks type either way.
     */
    fun provideAuthManager(applicationFunctionsNeededForAuth: AuthEnvironment): AuthCallbacks {
        val authManager =
            if (AuthConstants.useMedieLogin) AuthManager(applicationFunctionsNeededForAuth)
            else WatchKeyCloakAuthManager(applicationFunctionsNeededForAuth)

        return if (AuthConstants.debug_menu_enabled) MockableAuthManager(authManager)
        else authManager
    }

    fun provideConsentManagement(applicationContext: Context): ConsentManagementInterface {
        // Usercentrics is used only when it is enabled and its settings id is set. Otherwise
        // a ConsentManagementWrapper built without arguments is returned.
        return if (AuthConstants.usercentricsEnabled && !"PaBIIKsgT".isBlank()) {
            UsercentricsConsentManagement(applicationContext).let {
                // In debug menu builds the Usercentrics implementation is wrapped in
                // ConsentManagementWrapper rather than returned bare.
                if (AuthConstants.debug_menu_enabled) {
                    ConsentManagementWrapper(it)
                } else {
                    it
                }
            }
        } else {
            ConsentManagementWrapper()
        }
    }

    /**
     * Every call creates fresh repository instances, and in BFF mode each call launches another
     * persistence wipe; only the BFF repository is given a LegacyAccessRepository.
     */
    fun provideFrontpageRepository(): CommonRepositoryContract {
        // Hvis man vælger bff, skal man også rydde den lokale cache af Firestore data, hvilket vi ellers fik fra denne kilde:
        return if (AuthConstants.use_bff_for_frontpages) {
            clearFirestoreDatabase()

            BFFRepository(
                UpdateInfoRepository(remoteConfig),
                StatusMessageRepository(remoteConfig),
                LegacyAccessRepository(remoteConfig)
            )
        } else {
            FirestoreRepository(
                UpdateInfoRepository(remoteConfig),
                StatusMessageRepository(remoteConfig)
            )
        }
    }

    fun providePlaybackTracker(authManager: AuthCallbacks): PlaybackTracker {
        return PlaybackTracker(authManager)
    }

    /**
     * getInstance hands back one manager per process, so repeated calls return the same object.
     */
    fun provideLocalBroadcastManager(applicationContext: Context): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(applicationContext)
    }

    fun provideOneTimeDialogService(): OneTimeDialogService {
        return OneTimeDialogService(remoteConfig)
    }
}
