/*
 * Launches the app under Robolectric with its remote config read from a temporary JSON file, and
 * checks what the config drives: one-time dialogs, the status bar under the toolbar, the legacy
 * access flag and a flexible Play update. setUp points the config at the file and sets a zero
 * fetch interval, so each fetch, including the one behind refreshData, sees whatever config() last
 * wrote. Several tests wait for the status bar before asserting that no dialog is up, because
 * dialogs() always adds an info_message and the shown bar proves the config has been applied.
 * tearDown runs an empty config through both repositories so that their shared LiveData is null
 * for the tests that follow.
 */
package dk.jp.android.features.articleList

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.remoteconfig.StatusMessageRepository
import app.remoteconfig.UpdateInfoRepository
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import dk.jp.android.app.JpApplication
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import testsupport.AppStart
import testsupport.LocalServer

/** Remote config (the stubs/ stand-in, read from a file) as the launched app shows it. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigStartTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and its
     * own temporary config file.
     */
    private val server = LocalServer.bff()
    private val config = File.createTempFile("remote-config", ".json")

    /**
     * Overwrites the whole file, so each call replaces the previous config entirely and merges
     * nothing into it.
     */
    private fun config(json: String) = config.writeText(json)

    /** The config with a one-time dialog under each of [keys] (its uuid and title), active from [start] to [end], the first key's priority highest. */
    private fun dialogs(vararg keys: String, start: String = "2020-01-01T00:00", end: String = "2099-01-01T00:00") = keys.mapIndexed { i, key ->
        """{"uuid": "$key", "title": "$key", "body": "Vi har opdateret den.", "start": "$start", "end": "$end", "priority": ${keys.size - i}}"""
            .replace("\"", "\\\"").let { """"one_time_message_$key": "$it"""" }
    }.plus("\"info_message\": \"Driftsinfo\"").joinToString(", ", "{", "}")

    /**
     * The double bang makes a test fail at once if the layout has no status view, instead of
     * letting it wait on a null.
     */
    private fun statusBar(activity: ArticleListActivity) = activity.findViewById<TextView>(R.id.status_message)!!

    /**
     * Keeps only the dialogs that are still showing, so that one dismissed earlier in the same
     * test is not counted.
     */
    private fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    @Before
    fun setUp() {
        // Set before any launch, so the first fetch the app makes already reads this file.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, config.path)
        // Every fetch reads the file, as after the minimum interval on a device.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = 0 })
    }

    @After
    fun tearDown() {
        // The config and its LiveData values are process-wide: the tests after these find them empty.
        config("{}")
        // Both fetches read the config file, so they have to run before the file is deleted a few
        // lines below.
        StatusMessageRepository(FirebaseRemoteConfig.getInstance()).fetchStatusMessage()
        UpdateInfoRepository(FirebaseRemoteConfig.getInstance()).fetchUpdateInfo()
        // The fetches complete asynchronously; the next test could start while a value is still
        // left over unless both are seen null here.
        AppStart.idleUntil { StatusMessageRepository.statusMessage.value == null && UpdateInfoRepository.updateInfo.value == null }
        server.close()
        config.delete()
        // Removed last, after the clearing fetches above have read the file through it.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun ofSeveralActiveDialogsOnlyThePrivacyPolicyOneShowsAndOnlyOnce() {
        // Three active dialogs with priorities 3, 2 and 1. The highest one, privacypolicy, is also
        // the only one expected to show.
        config(dialogs("privacypolicy", "Vigtigst", "Nyhed"))
        val first = AppStart.launch()
        assertTrue(AppStart.idleUntil { shownDialogs().isNotEmpty() })
        val dialog = shownDialogs().single() as AlertDialog
        // single() above fails if more than one dialog is showing. The texts are matched in order:
        // title, body, then the positive button.
        assertEquals(listOf("privacypolicy", "Vi har opdateret den.", "OK"), AppStart.texts(dialog.window!!.decorView))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition is already met, so this call only idles, letting the click's dismissal run
        // before the next check.
        AppStart.idleUntil { true }
        assertTrue(shownDialogs().isEmpty())
        // The first activity is ended fully before the second launch, so any dialog on the second
        // one comes from the new start alone.
        first.pause().stop().destroy()
        val activity = AppStart.launch().get()
        // Waiting for the status bar proves the config was read again on this start. Only then
        // does an empty dialog list mean the one-time dialog stays hidden.
        assertTrue(AppStart.idleUntil { statusBar(activity).isShown })
        assertTrue(shownDialogs().isEmpty())
    }

    @Test
    fun anExpiredOneTimeDialogNeverShows() {
        // The end lies in the past, so the dialog is outside its window even though its key is
        // present.
        config(dialogs("privacypolicy", end = "2021-01-01T00:00"))
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { statusBar(activity).isShown })
        assertTrue(shownDialogs().isEmpty())
    }

    @Test
    fun theStatusMessageShowsUnderTheToolbarAndGoesWhenCleared() {
        config("""{"info_message": "Forsinkede kurser"}""")
        val activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { statusBar(activity).isShown && statusBar(activity).text == "Forsinkede kurser" })
        // Clearing the file alone changes nothing on screen; the refreshData call below makes the
        // app fetch the empty config.
        config("{}")
        activity.refreshData()
        assertTrue(AppStart.idleUntil { !statusBar(activity).isShown })
    }

    @Test
    fun theActivityRecreatedOnRotationShowsTheStatusMessageToo() {
        config("""{"info_message": "Forsinkede kurser"}""")
        val controller = AppStart.launch()
        assertTrue(AppStart.idleUntil { statusBar(controller.get()).isShown })
        // Recreating through the controller goes through the same teardown and rebuild that a
        // rotation causes.
        controller.recreate()
        assertTrue(AppStart.idleUntil { statusBar(controller.get()).isShown && statusBar(controller.get()).text == "Forsinkede kurser" })
    }

    @Test
    fun theLegacyAccessFlagFetchedBySyncAuthenticatesTheUserUntilWithdrawn() {
        config("""{"allowLegacyJpLocalAccess": true}""")
        val activity = AppStart.launch().get()
        val app = RuntimeEnvironment.getApplication() as JpApplication
        // The flag is applied asynchronously after launch, so the check polls until it holds.
        assertTrue(AppStart.idleUntil { app.isUserAuthenticated() })
        config("{}")
        // The refresh fetches the emptied config. Authentication has to drop once the flag is
        // gone.
        activity.refreshData()
        assertTrue(AppStart.idleUntil { !app.isUserAuthenticated() })
    }

    /** Play's update service is the Play Store's: without it on the device the request fails, and is recorded. */
    /** The device's Play Store, with an update to offer: the factory the activity calls hands out its test manager. */
    @Implements(AppUpdateManagerFactory::class)
    class PlayStoreWithAnUpdate {
        companion object {
            /**
             * FakeAppUpdateManager reports version code 2 as available. The test drives the flow
             * through this same instance.
             */
            val manager = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(2) }

            /**
             * With this shadow active, every call the app makes to AppUpdateManagerFactory.create
             * returns the shared fake.
             */
            @JvmStatic @Implementation
            fun create(context: Context): AppUpdateManager = manager
        }
    }

    /**
     * The shadow is registered only for this test; the other tests use the factory unchanged.
     */
    @Test
    @Config(shadows = [PlayStoreWithAnUpdate::class])
    fun aFlexibleUpdateStartsTheFlowAndItsDownloadShowsTheReadySnackbar() {
        config("""{"update_info": "flexible"}""")
        val manager = PlayStoreWithAnUpdate.manager
        val activity = AppStart.launch().get()
        // The fake shows its confirmation only once the app has started a flexible update flow, so
        // a visible confirmation proves the flow began.
        assertTrue(AppStart.idleUntil { manager.isConfirmationDialogVisible })
        // These calls follow the fake's update states in order: the user accepts, the download
        // starts, the download completes.
        manager.userAcceptsUpdate()
        manager.downloadStarts()
        manager.downloadCompletes()
        val ready = activity.getString(R.string.app_update_ready_text)
        // The ready text is searched in the whole window, because the snackbar is not part of the
        // article list.
        assertTrue(AppStart.idleUntil { ready in AppStart.texts(activity.window.decorView) })
    }
}
