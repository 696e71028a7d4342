/*
 * Runs the app's main screen: one main fragment container whose content is swapped through
 * replaceFragment, a separate media container for the podcast player, a navigation drawer and a
 * toolbar. Playback goes through PodcastService, which is bound on demand by ensurePodcastBound;
 * its playback state, stop signal and metadata LiveData are relayed to whichever article, podcast
 * list or player fragment is showing. onCreate chooses between a first load through getInitialData
 * and an offline refresh, based on the intent and a saved intent hash, and onNewIntent routes app
 * links and notification extras to openArticle. The activity also drives Play in-app updates
 * requested through UpdateInfoRepository. It applies consent flags to Firebase and
 * PlaybackTracker, and the updateReadyShown flag holds back ordinary snackbars while the update
 * prompt is visible.
 */
package dk.jp.android.features.articleList

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.DisplayMetrics
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.auth2.AuthActivityView
import app.auth2.AuthCallbacks
import callbacks.ActivityCallbacks
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult as InstallActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import app.remoteconfig.UpdateInfoRepository
import app.remoteconfig.OneTimeDialogService
import app.remoteconfig.StatusMessageRepository
import connectivity.ConnectivityChecker
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.DrawerMenuBinding
import app.ui.binding.MainActivityBinding
import app.ui.binding.ToolbarBinding
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jp.android.features.debug.DebugFragment
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.android.features.initialLoading.InitialLoadingFragment
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment
import dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu.PodcastListsMenuFragment
import dk.jp.android.features.mediaPlayer.video.VideoFragment
import dk.jp.android.features.readingList.ReadingListFragment
import dk.jp.android.features.search.SearchFragment
import dk.jp.android.features.search.SearchViewModel
import dk.jp.android.features.servicepageView.ServicePageFragment
import dk.jp.android.features.settings.SettingsFragment
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.android.utils.SnowplowTracker.RefererSource
import dk.jp.android.utils.FullscreenDialogFragment
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.readinglist.ReadingListRepository
import app.repository.SyncMethod
import app.repository.SyncResult
import app.helpers.PlaybackTracker
import app.helpers.SectionColors
import app.helpers.CodeThrottle
import app.helpers.extractArticleIdFromTopic
import app.helpers.extractId
import app.helpers.simpleClassName
import app.helpers.renewFirebaseCloudMessagingToken
import app.helpers.showSnackbar
import app.helpers.startActivitySafely
import app.helpers.toIdentityString
import app.helpers.toggleNotifications
import app.helpers.style
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Implements the drawer callbacks itself. replaceFragment hands the drawer to the new main
 * fragment when that fragment implements DrawerMenuCallbacks, and falls back to this activity
 * otherwise.
 */
@AndroidEntryPoint
class ArticleListActivity : Hilt_ArticleListActivity(),
    ActivityCallbacks,
    DrawerMenuFragment.DrawerMenuListener,
    DrawerMenuFragment.DrawerMenuCallbacks,
    SharedPreferences.OnSharedPreferenceChangeListener,
    AuthActivityView,
    ConsentsHaveBeenUpdatedInterface {

    /**
     * Assigned in onCreate. Every use goes through a safe call, so view updates made before that
     * point are skipped without error.
     */
    private var binding: MainActivityBinding? = null
    /**
     * Non-null only between onServiceConnected and unbindPodcastService or an unexpected
     * disconnect. ensurePodcastBound uses null as its signal to bind, so this must be cleared
     * whenever the binding ends.
     */
    private var podcastService: PodcastService? = null
    /**
     * Captured in onCreateOptionsMenu. Until the menu exists, updateMenuItems and
     * updateReadingListMenu change no menu items.
     */
    private var optionsMenu: Menu? = null

    /**
     * Makes isPlayServicesAvailable write its Crashlytics log at most once per activity instance,
     * however often refreshData hits an error.
     */
    private var playServicesErrorLogged: Boolean = false
    /**
     * Read once in onCreate from the window attributes, before any screen can change the mode.
     * Other code can read it to restore the original value.
     */
    var savedSoftInputMode: Int? = null
        private set
    /**
     * The toolbar's lift-on-scroll setting as inflated. setLiftOnScroll changes the toolbar but
     * not this field, so the field keeps the original value for restoring.
     */
    var liftOnScroll: Boolean = false
        private set

    @Inject
    lateinit var authManager: AuthCallbacks

    @Inject
    lateinit var oneTimeDialogService: OneTimeDialogService

    @Inject
    lateinit var consentManagement: ConsentManagementInterface

    /**
     * These four keys are filled from string resources in onCreate and are lateinit.
     * onSharedPreferenceChanged and hasNotificationExtras throw if they run before that.
     */
    private lateinit var prefFontScaleKey: String
    private lateinit var prefNotificationKey: String
    private lateinit var keyId: String
    private lateinit var keyUrl: String

    // In app updates
    lateinit var appUpdateManager: AppUpdateManager
        /**
         * Created in onCreate. onResume and onDestroy use it without an initialization check, so
         * it must be assigned before either runs.
         */
        private set

    private val articleListViewModel: ArticleListViewModel by viewModels()
    private val searchViewModel: SearchViewModel by viewModels()

    /**
     * The front-page section. onBackPressed and showArticleListHome open it when they fall back to
     * home.
     */
    private val frontpageSection = SectionsItem(null, "free", null, "frontpage_free")

    /**
     * Set true at the end of onResume and false in onPause. Other code can read it across threads
     * because it is atomic.
     */
    val isActivityResumed = AtomicBoolean(false)

    /**
     * Lazy, so requestUpdate registers the same instance that onDestroy and the update snackbar
     * action later unregister.
     */
    val updateListener: InstallStateUpdatedListener by lazy { AppUpdateInstallListener(this) }

    private val crashlytics: FirebaseCrashlytics = Firebase.crashlytics

    /**
     * True while the indefinite update-ready snackbar is up. showSnackbar and showMessage drop
     * their messages during that time unless forced.
     */
    val updateReadyShown = AtomicBoolean(false)

    /**
     * All podcast commands and openVideo go through this one instance, so its 100 ms threshold
     * applies to them together, not per action.
     */
    private val playbackThrottle = CodeThrottle(100L)
    /**
     * Used only by showConsentDialog, so repeated consent taps are throttled apart from playback.
     */
    private val consentThrottle = CodeThrottle(1000L)

    private val podcastConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Assumes the binder comes from PodcastService's own binder class. Any other binder
            // would fail this cast.
            val service = (binder as PodcastService.PodcastServiceBinder).getService()
            // Observers are bound to this activity's lifecycle and are also removed explicitly on
            // each unbind.
            service.getPlaybackState().observe(this@ArticleListActivity) { playbackState ->
                when (playbackState.state) {
                    // A stopped service also tears down the player fragment, through
                    // stopPodcastPlayback.
                    PlaybackStateCompat.STATE_STOPPED -> {
                        stopPodcastPlayback()
                    }

                    // When playback starts and no player fragment exists, the player is opened, so
                    // it reappears even when play was not started through playPodcastEpisode.
                    PlaybackStateCompat.STATE_PLAYING -> {
                        if (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment == null) {
                            openPodcastFragment()
                        }
                    }
                }
                // Every state, stopped and playing included, is then passed on to the fragments.
                updatePlaybackState(playbackState)
            }
            // A separate stop signal from the service. A true value takes the same teardown path
            // as STATE_STOPPED.
            service.getStoppedLiveData().observe(this@ArticleListActivity) { shouldStop ->
                if (shouldStop) {
                    stopPodcastPlayback()
                }
            }
            // Metadata goes only to the player fragment. Nothing happens if that fragment is
            // absent.
            service.getMetadataLiveData().observe(this@ArticleListActivity) { metadata ->
                (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment)
                    ?.updateMetaData(metadata)
            }
            // Assigned only after the observers are attached. Reading currentPlaybackState next
            // therefore finds a non-null service and does not bind again, and the last known state
            // is pushed to the fragments at once.
            podcastService = service
            currentPlaybackState?.let {
                updatePlaybackState(it)
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        override fun onServiceDisconnected(name: ComponentName) {
            // Observers are not removed here. The next ensurePodcastBound call sees null and binds
            // again, and onServiceConnected attaches fresh observers.
            podcastService = null
        }
    }

    val updateInProgress: AtomicBoolean = AtomicBoolean(false)

    /**
     * Registered in a field initializer, because registerForActivityResult must be called before
     * the activity is started. The isInitialized guard covers a result that arrives before Hilt
     * has injected authManager.
     */
    private val authResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (::authManager.isInitialized) {
                authManager.handleRedirect(result.data)
            }
        }

    /**
     * Exposes the lifecycle scope through ActivityCallbacks for code that only knows the
     * interface.
     */
    override fun getLifecycleScope(): CoroutineScope = lifecycleScope

    /**
     * Binding is asynchronous, so podcastService stays null for the rest of the calling method.
     * For example, pausePodcast right after onPause has unbound starts a new bind but skips
     * pause(). Until onServiceConnected runs, each call issues bindService again with the same
     * connection.
     */
    private fun ensurePodcastBound() {
        if (podcastService == null) {
            bindService(
                PodcastService.createIntent(this),
                podcastConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Sends one state to up to three places: the main fragment, if it is an article view or a
     * podcast list, and the player fragment in the media container.
     */
    private fun updatePlaybackState(playbackStateCompat: PlaybackStateCompat) {
        (findMainFragment() as? ArticleViewFragment)?.updatePodcastPlaybackState(playbackStateCompat.state)
        (findMainFragment() as? PodcastListFragment)?.onPlaybackStateChanged(playbackStateCompat.state)
        (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment)
            ?.updateState(playbackStateCompat)
    }

    /**
     * Reading this property binds the service as a side effect. It returns null until the
     * connection has arrived.
     */
    val currentMediaMetadata: MediaMetadataCompat?
        get() {
            ensurePodcastBound()
            return podcastService?.getMetadataLiveData()?.value
        }

    /**
     * Also binds on read. onResume reads it, so the service is bound again after every onPause
     * unbind.
     */
    val currentPlaybackState: PlaybackStateCompat?
        get() {
            ensurePodcastBound()
            return podcastService?.getPlaybackState()?.value
        }

    /**
     * Unlike the two properties above, this never binds. It is null whenever the service is not
     * connected.
     */
    val playbackPosition: Long?
        get() = podcastService?.getCurrentPosition()

    /**
     * Inside the throttle: when online, it binds for callbacks, shows the player, then starts the
     * service with the episode intent. Starting the service, not only binding it, keeps playback
     * going after onPause unbinds. When offline, only a snackbar is shown.
     */
    fun playPodcastEpisode(podcastEpisode: PodcastEpisode) {
        playbackThrottle.withThreshold(lifecycleScope) {
            if (ConnectivityChecker.isOnline()) {
                ensurePodcastBound()
                openPodcastFragment()
                startService(PodcastService.createIntent(this, podcastEpisode))
            } else {
                showSnackbar(R.string.loading_no_internet)
            }
        }
    }

    /**
     * Alias of playPodcastEpisode under another name.
     */
    fun startPodcastEpisode(podcastEpisode: PodcastEpisode) = playPodcastEpisode(podcastEpisode)

    /**
     * Pauses a playing episode, otherwise resumes it.
     */
    fun togglePodcastPlayback() {
        // Any state other than PLAYING leads to resume, including null when the service is not yet
        // bound.
        if (currentPlaybackState?.state == PlaybackStateCompat.STATE_PLAYING) pausePodcast() else resumePodcast()
    }

    fun pausePodcast() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.pause()
        }
    }

    /**
     * Also removes the player fragment. This runs again when the service reports STATE_STOPPED or
     * a true stop signal.
     */
    fun stopPodcastPlayback() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.stop()
            removePodcastFragment()
        }
    }

    fun skipForward() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.seekForward()
        }
    }

    /**
     * Calls the same rewind() as rewindPodcast. The two methods differ only in name.
     */
    fun skipBackward() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.rewind()
        }
    }

    fun rewindPodcast() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.rewind()
        }
    }

    fun resumePodcast() {
        playbackThrottle.withThreshold(lifecycleScope) {
            ensurePodcastBound()
            podcastService?.resume()
        }
    }

    /**
     * Fetches update info asynchronously and logs the requested type. The update starts only if an
     * update is available and the Play Store allows that type. For example, a FLEXIBLE request
     * when only IMMEDIATE is allowed does nothing. Exceptions thrown while setting up the task are
     * caught below, and task failures go to Crashlytics.
     */
    private fun requestUpdate(updateType: Int) {
        try {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { currentUpdateInfo ->
                Log.i(
                    "INAPP_LOG_TAG",
                    "An update was requested. Type: " + when (updateType) {
                        AppUpdateType.FLEXIBLE -> "FLEXIBLE"
                        AppUpdateType.IMMEDIATE -> "IMMEDIATE"
                        else -> "Unknown"
                    }
                )
                if (currentUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    currentUpdateInfo.isUpdateTypeAllowed(updateType)
                ) {
                    Log.i("INAPP_LOG_TAG", "An update was available.")
                    // The install listener is registered before the flow starts, so install state
                    // changes during the flow reach it.
                    appUpdateManager.registerListener(updateListener)
                    startUpdate(currentUpdateInfo, updateType)
                }
            }.addOnFailureListener { e ->
                Log.i("INAPP_LOG_TAG", "Update failed.", e)
                crashlytics.recordException(e)
            }
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "INAPP_LOG_TAG", e)
        }
    }

    /**
     * Launches the Play update flow with this activity as the host. Flexible results are only
     * logged. For an immediate update, a cancel closes the whole task; a failure is only logged
     * and any other code is logged as success.
     */
    fun startUpdate(appUpdateInfo: AppUpdateInfo, updateType: Int) {
        try {
            appUpdateManager.startUpdateFlow(
                appUpdateInfo,
                this,
                AppUpdateOptions.newBuilder(updateType).build()
            ).addOnSuccessListener { resultCode ->
                when (updateType) {
                    AppUpdateType.FLEXIBLE -> when (resultCode) {
                        Activity.RESULT_OK -> Log.i("INAPP_LOG_TAG", "Flexible update succeeded.")
                        Activity.RESULT_CANCELED -> Log.i("INAPP_LOG_TAG", "Flexible update was canceled.")
                        InstallActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Log.d("INAPP_LOG_TAG", "Flexible update failed.")
                    }

                    AppUpdateType.IMMEDIATE -> when (resultCode) {
                        Activity.RESULT_CANCELED -> {
                            JPLog.logWarning("INAPP_LOG_TAG", "Immediate update was canceled.")
                            // Closing the task on cancel means the user cannot keep using the app
                            // without installing an immediate update.
                            finishAndRemoveTask()
                        }

                        InstallActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Log.d("INAPP_LOG_TAG", "Immediate update failed.")
                        else -> Log.d("INAPP_LOG_TAG", "Immediate update succeeded.")
                    }

                    else -> Log.e("INAPP_LOG_TAG", "Unknown type: $updateType")
                }
            }.addOnFailureListener { e ->
                Log.i("INAPP_LOG_TAG", "Update failed.", e)
                crashlytics.recordException(e)
            }
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "INAPP_LOG_TAG", e, "Update failed.")
        }
    }

    /**
     * Reuses an existing player fragment when one exists. Dispatchers.Main always dispatches, so
     * the transaction runs after the calling code returns, even when called on the main thread.
     */
    fun openPodcastFragment() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The media player is kept out of the back stack.
            val podcastFragment = findPodcastFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.mediaplayer_fragment_container,
                    podcastFragment,
                    "MAIN_ACTIVITY_MEDIA_FRAGMENT_TAG"
                )
                disallowAddToBackStack()
                // Allowing state loss lets this run from LiveData callbacks after the instance
                // state has been saved. The player's state may then not survive recreation.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Searches every fragment in the manager, not just the media container, and creates a fresh
     * player when none is found.
     */
    private fun findPodcastFragment(): PodcastFragment {
        return supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment
            ?: PodcastFragment()
    }

    /**
     * Looks up the tag that replaceFragment gives to every main fragment, so it returns whatever
     * occupies the main container.
     */
    internal fun findMainFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("MAIN_ACTIVITY_FRAGMENT_TAG")
    }

    private fun findMediaFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("MAIN_ACTIVITY_MEDIA_FRAGMENT_TAG")
    }

    /**
     * Two paths. If the app has been initiated before, InitialDataLoader runs on Main with
     * showHome = !isRestored and skipRefresh = !refresh; for example, getInitialData(false) gives
     * showHome false and skipRefresh true. Otherwise the loading screen is shown and an INITIAL
     * sync is awaited before the status handler runs.
     */
    fun getInitialData(refresh: Boolean = true, isRestored: Boolean = true) {
        lifecycleScope.launch(Dispatchers.Default) {
            // The SharedPreferences read happens on the Default dispatcher, off the main thread.
            if (isAppInitiated()) {
                launch(Dispatchers.Main) {
                    InitialDataLoader(this@ArticleListActivity, showHome = !isRestored, skipRefresh = !refresh)()
                }
                // This returns from the outer coroutine only; the loader still runs in the Main
                // child that was just launched.
                return@launch
            }
            // Called from the Default dispatcher, which works because replaceFragment moves itself
            // to Main.
            showInitialLoadingFragment()
            // OK shows home and marks the app as initiated. Any other result leaves the loading
            // screen up with its error text, and onRetry clears it and runs this again.
            val syncResult = articleListViewModel.refreshWith(SyncMethod.INITIAL).await()
            launch(Dispatchers.Main) {
                InitialDataStatusHandler(syncResult, this@ArticleListActivity)(this)
            }
        }
    }

    /**
     * Defaults to false, so a fresh install or cleared data always takes the full initial-load
     * path.
     */
    private fun isAppInitiated(): Boolean {
        return JpApplication.instance.sharedPreferences.getBoolean("appHasBeenInitiated", false)
    }

    /**
     * A non-success code returns false on every call, but the error string is logged to
     * Crashlytics only the first time.
     */
    internal fun isPlayServicesAvailable(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result: Int = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (!playServicesErrorLogged) {
                crashlytics.log(
                    "Could not connect to Google Play Services with error code: ${
                        googleAPI.getErrorString(
                            result
                        )
                    }"
                )
                playServicesErrorLogged = true
            }
            return false
        }
        return true
    }

    /**
     * Reuses the loading fragment if it is already in the manager, so a retry does not stack a
     * second one.
     */
    private fun showInitialLoadingFragment() {
        replaceFragment(
            supportFragmentManager.fragments.firstOrNull { it is InitialLoadingFragment } as? InitialLoadingFragment
                ?: InitialLoadingFragment()
        )
    }

    /**
     * Each read builds a new WeakReference around the same view model.
     */
    val weakSearchViewModel: WeakReference<SearchViewModel>
        get() = WeakReference(searchViewModel)

    val weakArticleListViewModel: WeakReference<ArticleListViewModel>
        get() = WeakReference(articleListViewModel)

    /**
     * A known local edition wins over both title and showLogo. Examples: ("Sport", false, null)
     * shows the text title; (null, false, null) or ("Sport", true, null) shows the default logo;
     * ("Sport", false, "JP_LOKAL_VEJLE") shows the Vejle logo.
     */
    fun updateToolbarTitle(title: String?, showLogo: Boolean = false, localEdition: String? = null) {
        when (localEdition) {
            "JP_LOKAL_VIBORG" -> showLocalEditionLogo(R.drawable.ic_jp_viborg_logo)
            "JP_LOKAL_RANDERS" -> showLocalEditionLogo(R.drawable.ic_jp_randers_logo)
            "JP_LOKAL_HORSENS" -> showLocalEditionLogo(R.drawable.ic_jp_horsens_logo)
            "JP_LOKAL_VEJLE" -> showLocalEditionLogo(R.drawable.ic_jp_vejle_logo)
            else -> if (!showLogo && title != null) {
                showTitle(title)
            } else {
                showDefaultTitle()
            }
        }
    }

    // The names other screens call these by
    fun setToolbarTitle(title: String?) = updateToolbarTitle(title)
    /**
     * Same as updateToolbarTitle with an explicit showLogo flag.
     */
    fun setToolbarBasics(title: String?, showLogo: Boolean) = updateToolbarTitle(title, showLogo)
    /**
     * This and the next two only recolour the dividers and adjust menu visibility through
     * updateMenuItems; none of them touches the toolbar or status bar itself.
     */
    fun setToolbarColor(color: Int) = updateMenuItems(color)
    fun setStatusBarColor(color: Int) = updateMenuItems(color)
    fun applyActivityStyle(color: Int) = updateMenuItems(color)
    /**
     * The drawer's title tap opens the reading list, its primary action opens search and its
     * secondary action opens settings.
     */
    override fun onSectionTitleClicked(title: String?) = onReadingListClicked(title)
    override fun onPrimaryActionClicked() = onSearchClicked()
    override fun onSecondaryActionClicked() = onSettingsClicked()

    /**
     * Shows the default logo in the toolbar
     */
    private fun showDefaultTitle() {
        // Hides the text title and the local logo, leaving only the default logo visible.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarLayout?.let {
            it.logo.visibility = View.VISIBLE
            it.jplocalLogo.visibility = View.GONE
        }
    }

    private fun showTitle(title: String) {
        supportActionBar?.setDisplayShowTitleEnabled(true)
        toolbarLayout?.let {
            it.logo.visibility = View.GONE
            it.jplocalLogo.visibility = View.GONE
        }
        supportActionBar?.title = title
    }

    /**
     * Sets the image on the local logo view and shows it in place of the default logo, with the
     * text title hidden.
     */
    private fun showLocalEditionLogo(logoId: Int) {
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarLayout?.let {
            it.logo.visibility = View.GONE
            it.jplocalLogo.setImageResource(logoId)
            it.jplocalLogo.visibility = View.VISIBLE
        }
    }

    /**
     * A null section is ignored. If the article list is already the main fragment, it only
     * switches section. Otherwise the main back stack is cleared and the list is put back. The
     * section is handed to the fragment straight away, while the replace transaction is still
     * queued on Main.
     */
    override fun onItemClicked(section: SectionsItem?) {
        section ?: return
        (findMainFragment() as? ArticleListFragment)?.onItemClicked(section) ?: run {
            val articleListFragment =
                supportFragmentManager.fragments.firstOrNull { it is ArticleListFragment } as? ArticleListFragment
                    ?: ArticleListFragment()
            // replaceFragment names every back stack entry with this same tag, and an inclusive
            // pop also removes the earlier entries with that name, so this empties the main back
            // stack.
            supportFragmentManager.popBackStack(
                "MAIN_ACTIVITY_FRAGMENT_TAG",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            replaceFragment(articleListFragment)
            articleListFragment.onItemClicked(section)
        }
    }

    /**
     * Clears the loading screen's error text first, so a failed retry shows a fresh message.
     */
    override fun onRetry() {
        setLoadingScreenErrorText(null)
        getInitialData()
    }

    /**
     * Always builds a new instance, so tapping the same podcast menu twice adds two back stack
     * entries.
     */
    override fun onPodcastMenuItemClicked(item: SectionsItem?) {
        item ?: return
        replaceFragment(PodcastListsMenuFragment.newInstance(item))
    }

    /**
     * Skipped when the reading list is already showing. An existing instance is reused with the
     * title it was created with, so the title argument only applies to a new one.
     */
    override fun onReadingListClicked(title: String?) {
        if (findMainFragment() !is ReadingListFragment) {
            replaceFragment(
                supportFragmentManager.fragments.firstOrNull { it is ReadingListFragment } as? ReadingListFragment
                    ?: ReadingListFragment.newInstance(title)
            )
        }
    }

    /**
     * Skipped when search is already the main fragment. The focus flag is set on the instance
     * before it is shown, whether reused or new.
     */
    override fun onSearchClicked() {
        if (findMainFragment() !is SearchFragment) {
            val searchFragment = supportFragmentManager.fragments.firstOrNull { it is SearchFragment } as? SearchFragment
                ?: SearchFragment()
            searchFragment.isFocusable.set(true)
            replaceFragment(searchFragment)
        }
    }

    /**
     * The item's url must parse as an integer, and it is normalised: "0123" becomes "123", while
     * "abc" or " 12" stops here. The episodes are fetched on Default and the list is shown on
     * Main. A null request or a null fetch result shows nothing.
     */
    override fun onPodcastShowClicked(item: SectionsItem?) {
        item ?: return
        item.url?.toIntOrNull()?.toString()?.let { showId ->
            SpreakerShowEpisodes.createRequest(showId)?.let { request ->
                lifecycleScope.launch(Dispatchers.Default) {
                    SpreakerShowEpisodes.fetch(request)?.let { showEpisodes ->
                        withContext(Dispatchers.Main) {
                            showPodcastList(item.title, showEpisodes)
                        }
                    }
                }
            }
        }
    }

    override fun onDebugItemClicked(title: String?) {
        if (findMainFragment() !is DebugFragment) {
            replaceFragment(
                supportFragmentManager.fragments.firstOrNull { it is DebugFragment } as? DebugFragment
                    ?: DebugFragment.newInstance(title)
            )
        }
    }

    /**
     * Returns early if the current main fragment already shows this title and url. Otherwise an
     * existing instance is reused only when it shows the same page; in every other case a new
     * fragment is created.
     */
    override fun onServicePageClicked(item: SectionsItem?) {
        item ?: return
        // Returns the fragment only if it already shows the given page.
        fun matchingServicePage(fragment: ServicePageFragment, title: String?, url: String?): ServicePageFragment? {
            return if (fragment.title != title || fragment.url != url) null else fragment
        }

        if (findMainFragment() is ServicePageFragment) {
            val currentFragment = findMainFragment() as? ServicePageFragment
            if (currentFragment?.let { matchingServicePage(it, item.title, item.url) } != null) return
        }
        val servicePageFragment =
            (supportFragmentManager.fragments.firstOrNull { it is ServicePageFragment } as? ServicePageFragment)
                ?.let { matchingServicePage(it, item.title, item.url) }
        replaceFragment(
            servicePageFragment
                ?: ServicePageFragment.newInstance(
                    item.title,
                    item.url
                )
        )
    }

    /**
     * Offline, this does nothing, not even a snackbar. The video fragment is added without a
     * container under the fullscreen tag and is kept off the back stack. Nothing is added when
     * findMediaFragment already holds a VideoFragment with the same url.
     */
    fun openVideo(url: String) {
        playbackThrottle.withThreshold(lifecycleScope) {
            if (ConnectivityChecker.isOnline()) {
                if ((findMediaFragment() as? VideoFragment)?.getVideoUrl() != url) {
                    supportFragmentManager.beginTransaction().apply {
                        add(VideoFragment.newInstance(url), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
                        disallowAddToBackStack()
                        commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Maps each consent flag onto a tracking switch: Firebase performance, Firebase analytics,
     * Gemius cookies and anonymous data sent to Snowplow. Nothing changes if consent management is
     * not injected yet, and any exception is logged.
     */
    override fun handleConsentUpdate() {
        try {
            getConsentManagementSafely()?.apply {
                Firebase.performance.isPerformanceCollectionEnabled =
                    isFirebasePerformanceEnabled()
                Firebase.analytics.setAnalyticsCollectionEnabled(isFirebaseAnalyticsEnabled())
                PlaybackTracker.setGemiusCookiesEnabled(isGemiusCookiesEnabled())
                PlaybackTracker.setIncludeAnonymousUserData(isSendingTrackingInfoToSnowplowEnabled())
            }
        } catch (ex: Exception) {
            JPLog.logException(crashlytics, simpleClassName, ex)
        }
    }

    override fun onSettingsClicked() {
        if (findMainFragment() is SettingsFragment) return
        replaceFragment(
            supportFragmentManager.fragments.firstOrNull { it is SettingsFragment } as? SettingsFragment
                ?: SettingsFragment()
        )
    }

    /**
     * Hands auth code the launcher that was registered at construction, so its result comes back
     * to handleRedirect.
     */
    override fun getAuthResultLauncher(): ActivityResultLauncher<Intent> {
        return authResultLauncher
    }

    override fun getCoordinatorLayout(): CoordinatorLayout? {
        return binding?.coordinator
    }

    /**
     * Detaches this view from authManager when a token refresh is needed and attaches it
     * otherwise. Nothing happens before injection.
     */
    override fun checkAuthentication() {
        if (::authManager.isInitialized) {
            if (authManager.isTokenRefreshNeeded()) {
                authManager.detachView(WeakReference(this))
            } else {
                authManager.attachView(WeakReference(this))
            }
        }
    }

    /**
     * Shows an informational dialog on the UI thread. It then looks up which activity would handle
     * a plain http VIEW intent, so the Crashlytics report names that browser's package or says
     * none is installed.
     */
    override fun onBrowserNotSupported() {
        runOnUiThread {
            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.authmanager_browser_not_supported_title))
                .setMessage(getString(R.string.authmanager_browser_not_supported_description))
                .setPositiveButton(getString(R.string.okay_button), null)
                .create()
            dialog.show()
        }
        // A null result from resolveActivityInfo means no app handles the intent; that case
        // produces the "No browser installed" text below.
        val browserInfo = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
            .resolveActivityInfo(packageManager, 0)
        val browserPackage = browserInfo?.packageName
        val message = browserPackage?.let { "Browser not supported: $it" } ?: "No browser installed"
        JPLog.logException(
            crashlytics,
            simpleClassName,
            Exception("E/" + simpleClassName + ": " + message)
        )
    }

    /**
     * Closes the drawer
     */
    override fun closeDrawer() {
        binding?.drawerLayout?.closeDrawers()
    }

    val toolbarLayout: ToolbarBinding?
        get() = binding?.toolbarInclude

    /**
     * Returns null instead of throwing when Hilt has not yet injected consentManagement, for
     * example before super.onCreate.
     */
    fun getConsentManagementSafely(): ConsentManagementInterface? {
        var consentManagementInterface: ConsentManagementInterface? = null
        try {
            if (::consentManagement.isInitialized) {
                consentManagementInterface = consentManagement
            }
        } catch (ex: Exception) {
            JPLog.logException(crashlytics, simpleClassName, ex, "")
        }
        return consentManagementInterface
    }

    /**
     * Changes only the toolbar. The liftOnScroll field keeps the inflated value so callers can
     * restore it.
     */
    fun setLiftOnScroll(enabled: Boolean) {
        binding?.toolbarConstraint?.isLiftOnScroll = enabled
    }

    /**
     * Moves to Main and runs after the caller returns. It shows the toolbar divider, points the
     * drawer's listener at the new fragment or this activity, and replaces the main container
     * under the main tag.
     */
    private fun replaceFragment(mainActivityFragment: Fragment) {
        lifecycleScope.launch(Dispatchers.Main) {
            updateDividerVisibility()
            (supportFragmentManager.fragments.firstOrNull { it is DrawerMenuFragment } as? DrawerMenuFragment)?.setListener(
                WeakReference(
                    (mainActivityFragment as? DrawerMenuFragment.DrawerMenuCallbacks) ?: this@ArticleListActivity
                )
            )
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragment_container,
                    mainActivityFragment,
                    "MAIN_ACTIVITY_FRAGMENT_TAG"
                )
                // The loading screen is left off the back stack, so pressing back never returns to
                // it.
                if (mainActivityFragment !is InitialLoadingFragment) {
                    addToBackStack("MAIN_ACTIVITY_FRAGMENT_TAG")
                }
                commit()
            }
        }
    }

    /**
     * Closes the drawer if open, otherwise leaves the app from the front page or returns to it.
     */
    override fun onBackPressed() {
        // Decision order: an open drawer is closed first. An article list on the start page, or
        // the loading screen, leaves the app. Any other main fragment is popped when more than one
        // entry exists. Otherwise the front page opens. An article list on another section, or no
        // main fragment, goes to the front page.
        lifecycleScope.launch {
            val mainFragment = findMainFragment()
            if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                binding?.drawerLayout?.closeDrawer(GravityCompat.START)
            } else {
                val articleListFragment = mainFragment as? ArticleListFragment
                // Reads the section from the fragment captured above. An article list showing the
                // start page counts as the app's root.
                if (articleListFragment?.let { ArticleListViewModel.isStartPage(it.currentSectionUrl) } == true) {
                    finishOrMoveToBack()
                } else if (findMainFragment() is InitialLoadingFragment) {
                    finishOrMoveToBack()
                } else if (mainFragment !is ArticleListFragment && mainFragment != null) {
                    // With only one entry, popping would leave the container empty, so the front
                    // page is rebuilt instead.
                    if (supportFragmentManager.backStackEntryCount > 1) {
                        supportFragmentManager.popBackStackImmediate()
                    } else {
                        onItemClicked(frontpageSection)
                    }
                } else {
                    onItemClicked(frontpageSection)
                }
            }
        }
    }

    /**
     * Runs only when no fragment other than the loading screen, article list and drawer exists.
     * For example, an attached player or settings fragment prevents the switch to home.
     */
    internal fun showArticleListHome() {
        if (isOnlyBaseFragments()) {
            val articleListFragment =
                supportFragmentManager.fragments.firstOrNull { it is ArticleListFragment } as? ArticleListFragment
                    ?: ArticleListFragment()
            replaceFragment(articleListFragment)
            articleListFragment.onItemClicked(frontpageSection)
        }
    }

    /**
     * Also true when the manager holds no fragments at all.
     */
    fun isOnlyBaseFragments(): Boolean {
        val baseFragmentList = supportFragmentManager.fragments.filter {
            it !is InitialLoadingFragment && it !is ArticleListFragment && it !is DrawerMenuFragment
        }
        return baseFragmentList.isEmpty()
    }

    fun showPodcastList(title: String?, spreakerShowEpisodes: SpreakerShowEpisodes) {
        replaceFragment(
            PodcastListFragment.newInstance(
                title,
                spreakerShowEpisodes
            )
        )
    }

    /**
     * Reads the fixed keys "articleId" and "articleUrl". The url is only logged. The article opens
     * only when extractId yields a non-null id; otherwise the bundle is ignored.
     */
    fun handleNotificationIntent(bundle: Bundle) {
        var articleId: String? = null
        var articleUrl: String? = null
        for (key in bundle.keySet()) {
            when (key) {
                "articleId" -> {
                    articleId = bundle.getString(key)
                }
                "articleUrl" -> {
                    articleUrl = bundle.getString(key)
                }
            }
        }
        JPLog.logDebug(simpleClassName, "articleId: $articleId")
        JPLog.logDebug(simpleClassName, "articleUrl: $articleUrl")
        val id = articleId?.extractId(false)
        JPLog.logDebug(simpleClassName, "id: $id")
        id?.let {
            // getInitialData only launches its own coroutine and returns, so openArticle does not
            // wait for the initial load to finish.
            lifecycleScope.launch {
                getInitialData(false)
                openArticle(it, RefererSource.NOTIFICATION)
            }
        }
    }

    /**
     * Closes a fullscreen image viewer, if one is open, so the new article is not hidden behind
     * it.
     */
    fun openArticle(articleId: String, refSource: RefererSource?) {
        (supportFragmentManager.fragments.firstOrNull { it is ImageViewFragment } as? FullscreenDialogFragment)?.hideFullscreen()
        replaceFragment(ArticleViewFragment.newInstance(articleId, refSource))
    }

    fun isViewIntent(intent: Intent): Boolean {
        // A VIEW action without data does not count, so it never reaches handleAppLink.
        return intent.action == Intent.ACTION_VIEW && intent.data != null
    }

    /**
     * Either key alone is enough. The keys come from resources read in onCreate.
     */
    fun hasNotificationExtras(extras: Bundle): Boolean {
        return extras.containsKey(keyId) || extras.containsKey(keyUrl)
    }

    /**
     * Colours both dividers with the page colour and sets the visibility of the latest-news item.
     * Share and the reading-list toggle are hidden on any main fragment other than an article
     * view, and otherwise left as they are.
     */
    fun updateMenuItems(pageColor: Int, visible: Boolean = true) {
        binding?.let { activityMainBinding ->
            SectionColors.applyDividerColor(
                resources,
                activityMainBinding.dividerBrand,
                pageColor
            )
            SectionColors.applyDividerColor(
                resources,
                activityMainBinding.dividerBrandStatusMessage,
                pageColor
            )
            optionsMenu?.findItem(R.id.menu_action_latest_news)?.isVisible = visible
            if (findMainFragment() !is ArticleViewFragment) {
                optionsMenu?.apply {
                    findItem(R.id.menu_action_share)?.isVisible = false
                    findItem(R.id.action_toggle_reading_list)?.isVisible = false
                }
            }
        }
    }

    /**
     * Opens the login URL in a custom tab hosted by this activity.
     */
    override fun CustomTabsIntent.onLoginRequested(uri: Uri) {
        launchUrl(this@ArticleListActivity, uri)
    }

    /**
     * Three observers. A blank or null status message hides the message and its divider. An update
     * type string is matched case-insensitively, so "Flexible" gives FLEXIBLE and an unknown value
     * is ignored. Each back stack change refreshes the visible article list section.
     */
    fun attachObservers() {
        StatusMessageRepository.statusMessage.observe(this) { statusMessage ->
            lifecycleScope.launch {
                binding?.statusMessage?.let { statusMessageView ->
                    val divider = binding?.dividerBrandStatusMessage
                    if (statusMessage.isNullOrBlank()) {
                        statusMessageView.visibility = View.GONE
                        divider?.visibility = View.GONE
                    } else {
                        statusMessageView.text = statusMessage
                        statusMessageView.visibility = View.VISIBLE
                        divider?.visibility = View.VISIBLE
                    }
                }
            }
        }
        UpdateInfoRepository.updateInfo.observe(this) { updateType ->
            updateType?.let {
                lifecycleScope.launch {
                    val type = when (it.lowercase(Locale.ROOT)) {
                        "flexible" -> AppUpdateType.FLEXIBLE
                        "immediate" -> AppUpdateType.IMMEDIATE
                        else -> null
                    }
                    type?.let { requestUpdate(it) }
                }
            }
        }
        supportFragmentManager.addOnBackStackChangedListener {
            (findMainFragment() as? ArticleListFragment)?.let {
                articleListViewModel.refreshSection(it.currentSectionUrl)
            }
        }
    }

    /**
     * Sets the flag first, so other snackbars are held back. The action installs the downloaded
     * update and unregisters the listener, and any dismissal clears the flag and removes its own
     * callback.
     */
    fun showUpdateReadySnackbar() {
        updateReadyShown.set(true)
        getCoordinatorLayout()?.let { coordinator ->
            val snackbar = Snackbar.make(
                coordinator,
                getString(R.string.app_update_ready_text),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(getString(R.string.app_update_ready_action_text)) {
                appUpdateManager.completeUpdate()
                appUpdateManager.unregisterListener(updateListener)
                updateReadyShown.set(false)
            }
            snackbar.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    updateReadyShown.set(false)
                    super.onDismissed(transientBottomBar, event)
                    snackbar.removeCallback(this)
                }
            })
            snackbar.style().show()
        }
    }

    // =========================
    //       Life cycle
    // =========================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null on a fresh start. It holds the hash saved by onSaveInstanceState when an
        // earlier instance handled a link or notification.
        var intentFilterHashCode: Int? = null
        // Both launches only log which view model instance this activity received.
        articleListViewModel.viewModelScope.launch {
            JPLog.logDebug(
                this@ArticleListActivity.simpleClassName,
                "Initializing " + articleListViewModel.toIdentityString()
            )
        }
        searchViewModel.viewModelScope.launch {
            JPLog.logDebug(
                this@ArticleListActivity.simpleClassName,
                "Initializing " + searchViewModel.toIdentityString()
            )
        }
        // Also done in every onResume, because onPause stops the checker.
        ConnectivityChecker.init(applicationContext)
        val activityMainBinding = MainActivityBinding.inflate(layoutInflater)
        binding = activityMainBinding
        setContentView(activityMainBinding.root)

        // Must run before initNotificationPreference and the intent checks below, which use these
        // lateinit keys.
        prefFontScaleKey = getString(R.string.sharedpreferences_list_font_size)
        prefNotificationKey = getString(R.string.sharedpreferences_notification_key)
        keyId = getString(R.string.firebase_cloud_messages_key_id)
        keyUrl = getString(R.string.firebase_cloud_messages_key_url)

        // The up indicator becomes a hamburger icon, and onOptionsItemSelected opens the drawer
        // for the home id.
        setSupportActionBar(activityMainBinding.toolbarInclude.toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_hamburger_menu)
            setDisplayShowTitleEnabled(false)
        }

        lifecycleScope.launch {
            updateToolbarTitle(null, true)
        }

        // Subscription for push notifications.
        lifecycleScope.launch {
            renewFirebaseCloudMessagingToken()
        }

        // App update
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // Guards against injection not having happened.
        if (::oneTimeDialogService.isInitialized) {
            oneTimeDialogService.showOneTimeDialogs(WeakReference(this))
        }

        // Set the width of the drawer menu.
        (supportFragmentManager.fragments.firstOrNull { it is DrawerMenuFragment } as? DrawerMenuFragment)
            ?.view?.layoutParams?.let { params ->
                val width = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val outMetric = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    windowManager.defaultDisplay.getMetrics(outMetric)
                    outMetric.widthPixels
                } else {
                    windowManager.currentWindowMetrics.bounds.width()
                }
                params.width = (width * 0.8).roundToInt()
            }

        // Navigation setup
        setupNavigationMenu(
            DrawerMenuBinding.inflate(layoutInflater, activityMainBinding.drawerLayout, false).navigationView
        )

        // Cache soft input mode.
        savedSoftInputMode = window.attributes.softInputMode

        // Cache liftOnScroll.
        liftOnScroll = activityMainBinding.toolbarConstraint.isLiftOnScroll

        // Register listener for preference changes. It and these observers are attached on every
        // creation, a recreated instance too.
        initNotificationPreference()
        attachObservers()
        // getInt returns 0 when the key is absent, which cannot match an intent hash in practice,
        // so that case falls to the else branch.
        if (savedInstanceState != null) {
            intentFilterHashCode = savedInstanceState.getInt("INTENT_FILTER_HASH_CODE_TAG")
        }

        // Same intent as before recreation: the link or notification was already handled, so only
        // the offline data is refreshed and the article is not opened again.
        if (intentFilterHashCode != null && intent.filterHashCode() == intentFilterHashCode) {
            refreshOfflineData()
        } else {
            // Check whether app is opened by browser or notification.
            val isViewIntent = isViewIntent(intent)
            val hasExtras = intent.extras?.let { hasNotificationExtras(it) } ?: false
            // Only a plain launch, with neither a link nor notification extras, can trigger the
            // full initial load.
            val isInitialLoad = !isViewIntent && !hasExtras
            // Called directly so the launch intent's link or extras take the same route as later
            // intents.
            onNewIntent(intent)
            // Legacy local storage
            ReadingListRepository.clearLegacyList()
            // Start an initial load to get initial menu data from server.
            if (isInitialLoad && (savedInstanceState == null || !isAppInitiated())) {
                // isRestored is true only for a recreation, so a fresh launch passes showHome true
                // to the loader.
                getInitialData(true, savedInstanceState != null)
            } else {
                refreshOfflineData()
            }
        }
    }

    // Check whether app is opened by browser or notification.
    override fun onNewIntent(intent: Intent) {
        // A link and notification extras are checked independently, so an intent carrying both is
        // handled twice.
        super.onNewIntent(intent)

        val isViewIntent = isViewIntent(intent)
        val hasExtras = intent.extras?.let { hasNotificationExtras(it) } ?: false

        if (isViewIntent) {
            intent.data?.let {
                handleAppLink(it)
            }
        }

        if (hasExtras) {
            intent.extras?.let { extras ->
                handleNotificationIntent(extras)
            }
        }
    }

    /**
     * Only links from which extractArticleIdFromTopic yields an id open anything. Other links are
     * ignored.
     */
    fun handleAppLink(appLinkData: Uri) {
        appLinkData.toString().extractArticleIdFromTopic(false, this)?.let {
            lifecycleScope.launch {
                getInitialData(false)
                openArticle(it, RefererSource.APPLINK)
            }
        }
    }

    /**
     * Rebinds through currentPlaybackState to refresh the play/pause state, and starts listening
     * for consent updates. It resumes an immediate update that is already in progress, or shows
     * the install prompt when an update has finished downloading.
     */
    override fun onResume() {
        super.onResume()
        // ConnectivityChecker is stopped in every onPause, so it must be initialised again here.
        ConnectivityChecker.init(applicationContext)
        // Check if there's media playback state, e.g. coming back from notification center
        currentPlaybackState?.let { updatePlaybackState(it) }
        getConsentManagementSafely()?.listenToConsentsHaveBeenUpdated(this)

        try {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateReadySnackbar()
                }
            }
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "INAPP_LOG_TAG", e)
        }
        // Set last, after the setup above has been started.
        isActivityResumed.set(true)
    }

    /**
     * Unbinds every time the activity pauses, so fragments get playback callbacks only while the
     * activity is in front; a service started with startService keeps playing.
     */
    override fun onPause() {
        unbindPodcastService()
        isActivityResumed.set(false)
        getConsentManagementSafely()?.stopListeningToConsentsHaveBeenUpdated(this)
        ConnectivityChecker.stop(applicationContext)
        super.onPause()
    }

    /**
     * Observers are removed before unbinding so the next onServiceConnected does not leave
     * duplicate observers attached.
     */
    fun unbindPodcastService() {
        if (podcastService != null) {
            // onServiceConnected adds the observers again on the next bind.
            podcastService?.removeObservers(this)
            unbindService(podcastConnection)
            podcastService = null
        }
    }

    /**
     * Removes the observers and listeners that onCreate and requestUpdate registered with objects
     * that outlive this activity.
     */
    override fun onDestroy() {
        podcastService?.removeObservers(this)
        StatusMessageRepository.statusMessage.removeObservers(this)
        appUpdateManager.unregisterListener(updateListener)
        UpdateInfoRepository.updateInfo.removeObservers(this)
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Runs later on Main and does nothing if no player fragment exists.
     */
    private fun removePodcastFragment() {
        lifecycleScope.launch(Dispatchers.Main) {
            (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment)?.let {
                supportFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Runs in the lifecycle scope, so a call made off the main thread still reaches the fragment
     * on Main.
     */
    internal fun setLoadingScreenErrorText(messageId: Int?) {
        lifecycleScope.launch {
            // The loading screen's replace may still be pending: the message would miss its view.
            supportFragmentManager.executePendingTransactions()
            (supportFragmentManager.fragments.firstOrNull { it is InitialLoadingFragment } as? InitialLoadingFragment)
                ?.showMessage(messageId)
        }
    }

    /**
     * Hides or shows the divider below the toolbar, or the one below the status message when that is visible
     */
    fun updateDividerVisibility(hide: Boolean = false) {
        // Only one divider is affected: the status-message divider when the message is visible,
        // otherwise the toolbar divider. The other one keeps its visibility.
        binding?.apply {
            if (statusMessage.visibility == View.VISIBLE) {
                dividerBrandStatusMessage
            } else {
                dividerBrand
            }.visibility =
                if (hide) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    /**
     * Passes the current podcast position to the article or podcast list fragment
     */
    fun updatePodcastFragmentPosition(position: Long) {
        (findMainFragment() as? ArticleViewFragment)?.updatePodcastPosition(position)
        (findMainFragment() as? PodcastListFragment)?.onPlaybackPositionChanged(position)
    }

    /**
     * The OFFLINE method makes refreshData suppress its error snackbars. The cache refresh is then
     * triggered separately.
     */
    fun refreshOfflineData() {
        refreshData(SyncMethod.OFFLINE)
        articleListViewModel.refreshCache(WeakReference(this))
    }

    /**
     * Maps the sync result: OK refreshes the current list section; CACHE, NO_NET, GENERAL_ERROR
     * and TIMEOUT show the no-internet snackbar unless syncing offline. Errors and timeouts also
     * check Play Services, which logs once. For example, an ONLINE sync with NO_NET shows a
     * snackbar, and the same result on an OFFLINE sync shows nothing.
     */
    fun refreshData(syncMethod: SyncMethod = SyncMethod.ONLINE) {
        lifecycleScope.launch {
            when (articleListViewModel.refreshWith(syncMethod).await()) {
                SyncResult.OK -> launch {
                    (findMainFragment() as? ArticleListFragment)?.let {
                        articleListViewModel.refreshSection(it.currentSectionUrl)
                    }
                }
                SyncResult.CACHE -> launch {
                    showMessageUnlessOffline(syncMethod, R.string.loading_no_internet)
                }
                SyncResult.NO_NET -> launch {
                    showMessageUnlessOffline(syncMethod, R.string.loading_no_internet)
                }
                SyncResult.GENERAL_ERROR,
                SyncResult.TIMEOUT -> {
                    launch {
                        showMessageUnlessOffline(syncMethod, R.string.loading_no_internet)
                    }
                    isPlayServicesAvailable()
                }
                else -> Unit
            }
        }
    }

    internal fun showMessageUnlessOffline(syncMethod: SyncMethod, stringRes: Int) {
        // Offline syncs are expected to lack a network, so they stay silent.
        if (syncMethod != SyncMethod.OFFLINE) {
            showSnackbar(stringRes)
        }
    }

    /**
     * Hides the scrollbar of the menu list, which is the navigation view's first child.
     */
    fun setupNavigationMenu(navigationView: NavigationView?) {
        (navigationView?.getChildAt(0) as? NavigationMenuView)?.isVerticalScrollBarEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_article_list, menu)
        // Kept so the other menu-updating methods can change items after inflation.
        optionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Opens the drawer.
                binding?.drawerLayout?.openDrawer(GravityCompat.START)
            }
            R.id.action_toggle_reading_list -> {
                // Requires an article view with a known id. Otherwise the tap is consumed without
                // any action.
                val viewFragment = findMainFragment() as? ArticleViewFragment ?: return true
                val articleId = viewFragment.currentArticleId() ?: return true
                articleListViewModel.toggleArticle(articleId)
                // Reads the new cached state and shows the matching snackbar.
                updateReadingListMenu(true, articleId)
                return true
            }
            R.id.menu_action_latest_news -> {
                (supportFragmentManager.fragments.firstOrNull { it is DrawerMenuFragment } as? DrawerMenuFragment)
                    ?.openLatestNews()
            }
            R.id.menu_action_share -> {
                (findMainFragment() as? ArticleViewFragment)?.shareArticle()
                // Share is also consumed when no article view is showing.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled branches without their own return reach this line and report the item as
        // consumed.
        return true
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        // Only on exactly API 21 is the action bar hidden while a text action mode is open; it is
        // shown again in onActionModeFinished.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar?.hide()
        }
        super.onActionModeStarted(mode)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        super.onActionModeFinished(mode)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            supportActionBar?.show()
        }
    }

    /**
     * A null id hides both share and the reading-list icon. With an id, both are shown, and the
     * icon and optional snackbar reflect whether the reading list already holds the article.
     */
    fun updateReadingListMenu(showMessage: Boolean = false, articleId: String?) {
        val readingListIcon = optionsMenu?.findItem(R.id.action_toggle_reading_list)
        val share = optionsMenu?.findItem(R.id.menu_action_share)
        if (articleId == null) {
            share?.isVisible = false
            readingListIcon?.isVisible = false
        } else {
            share?.isVisible = true
            val containsArticle = ReadingListRepository.isCached(articleId)
            readingListIcon?.isVisible = true
            if (containsArticle) {
                readingListIcon?.setIcon(R.drawable.ic_reading_list_added)
                if (showMessage) {
                    showSnackbar(R.string.reading_list_added)
                }
            } else {
                readingListIcon?.setIcon(R.drawable.ic_reading_list_not_added)
                if (showMessage) {
                    showSnackbar(R.string.reading_list_removed)
                }
            }
        }
    }

    /**
     * Enables notifications the first time and registers the listener for changes in user preferences.
     */
    fun initNotificationPreference() {
        // On the first run the key is missing: it is written as true and notifications are applied
        // at once.
        val notificationKey = getString(R.string.sharedpreferences_notification_key)
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        if (preferences?.contains(notificationKey) != true) {
            // The listener is registered only after this write, so the first-run write does not
            // also reach onSharedPreferenceChanged.
            preferences?.edit()?.putBoolean(notificationKey, true)?.apply()
            toggleNotifications()
        }
        // The listener is registered on each creation and unregistered in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Listener for notification and font size preference changes.
     */
    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences,
        key: String?
    ) {
        // A notification change re-applies the setting. A font-size change restarts this activity
        // so the new scale is applied on creation.
        when (key) {
            prefNotificationKey -> {
                toggleNotifications()
            }
            prefFontScaleKey -> {
                val intent = Intent(this, ArticleListActivity::class.java)
                finish()
                startActivitySafely(intent)
            }
        }
    }

    fun updatePlaybackStateFromCurrent() {
        // This is needed to set the correct play/pause icon after activity configuration change.
        currentPlaybackState?.let { updatePlaybackState(it) }
    }

    /**
     * Make sure that the app is finished to avoid "running idle"
     */
    private fun finishOrMoveToBack() {
        // Opened from a link or notification: the task is finished. Otherwise the task moves to
        // the back, and if that fails, the task is finished instead.
        with(intent) {
            if (isViewIntent(this) || (extras?.let { hasNotificationExtras(it) } == true) || !moveTaskToBack(
                    false
                )
            ) {
                finishAndRemoveTask()
            }
        }
    }

    /**
     * Does nothing when consent management is not injected. Otherwise the dialog goes through its
     * own throttle.
     */
    fun showConsentDialog() {
        getConsentManagementSafely()?.let { consentManagementInterface ->
            consentThrottle.withThreshold(lifecycleScope) {
                consentManagementInterface.showCMP(this)
            }
        }
    }

    /**
     * Saves the intent hash only for link or notification intents, so onCreate can tell after
     * recreation that this intent was already handled. A plain launch clears any earlier value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        intent?.let {
            if (isViewIntent(it) || (it.extras?.let { bundle -> hasNotificationExtras(bundle) } == true)) {
                outState.putInt("INTENT_FILTER_HASH_CODE_TAG", it.filterHashCode())
            } else {
                outState.remove("INTENT_FILTER_HASH_CODE_TAG")
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * While the update prompt is showing, ordinary messages are dropped so they do not replace it;
     * force overrides this.
     */
    fun showSnackbar(stringRes: Int, force: Boolean = false) {
        if (!updateReadyShown.get() || force) {
            val message = getString(stringRes)
            getCoordinatorLayout()?.showSnackbar(message)
        }
    }

    fun showMessage(message: String, force: Boolean = false) {
        if (!updateReadyShown.get() || force) {
            getCoordinatorLayout()?.showSnackbar(message)
        }
    }
}
