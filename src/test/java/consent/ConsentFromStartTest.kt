/*
 * Starts the whole app against local consent and content servers created once for the class, and
 * follows consent from launch. Helpers pick up the UsercentricsActivity the article list started
 * for a result, build it from that intent, tap a label, and hand the banner's result back to the
 * list. The outcome is then read through the five queries of the app's consent management. The
 * consent server's saved-consents log shows what was sent. Tests cover accept and deny all,
 * per-category choices reopened from settings, a later start offline and with changed settings, a
 * second article list, and listener removal during notification.
 */
package consent

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.consent3.UsercentricsFacade
import com.usercentrics.sdk.UsercentricsActivity
import dk.jp.android.app.TestJpApplication
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.consentManagement.ConsentsHaveBeenUpdatedInterface
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppStart
import testsupport.LocalServer

/** The consent job from the app's start, against the local consent-service replacement (set before the app starts). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ConsentFromStartTest {
    companion object {
        private lateinit var consent: LocalServer
        private lateinit var bff: LocalServer

        /**
         * Both servers live for the whole class, so a test that edits their content must put it
         * back, as the settings test does in finally.
         */
        @BeforeClass @JvmStatic
        fun setUp() {
            consent = LocalServer.consent()
            bff = LocalServer.bff()
        }

        @AfterClass @JvmStatic
        fun tearDown() {
            consent.close()
            bff.close()
        }
    }

    /** The consent screen that [activity] launched for its result, or null when it asked none. */
    private fun asked(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == UsercentricsActivity::class.java.name }

    /** The started app's consent screen, once the consent data has loaded. */
    private fun banner(activity: ArticleListActivity): Activity {
        var request: Intent? = null
        // Idles until the list asks for the consent screen and keeps that request, so the banner
        // is built with the same intent.
        assertTrue(AppStart.idleUntil { asked(activity)?.also { request = it } != null })
        return Robolectric.buildActivity(UsercentricsActivity::class.java, request).setup().get()
    }

    /** Presses [label] on [banner] and hands its result back to [activity]. */
    private fun answer(activity: ArticleListActivity, banner: Activity, label: String) {
        AppStart.tap(banner.window.decorView, label)
        // The banner's result code and intent reach the list as the result of the request that
        // started it.
        shadowOf(activity).receiveResult(banner.intent, shadowOf(banner).resultCode, shadowOf(banner).resultIntent)
    }

    /** The category toggles shown on [banner]'s second layer. */
    private fun toggles(banner: Activity): List<SwitchCompat> {
        // Walks the tree depth-first, the same way ConsentBannerTest's view helper does.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(banner.window.decorView).filterIsInstance<SwitchCompat>().filter { it.isShown }
    }

    /** Web content, Gemius, Firebase Analytics, Firebase Performance and Snowplow consent, as the app asks them. */
    private fun queries() = JpApplication.getConsentManagement()!!.run {
        listOf(isExternalWebContentEnabled(), isGemiusCookiesEnabled(), isFirebaseAnalyticsEnabled(), isFirebasePerformanceEnabled(), isSendingTrackingInfoToSnowplowEnabled())
    }

    /**
     * Lines of the consent server's saved-consents log. It is empty until anything is saved, so
     * comparisons can start from 0.
     */
    private val saved get() = File(consent.content, "saved-consents.jsonl").let { if (it.exists()) it.readLines() else emptyList() }

    @Test
    fun firstStartShowsTheBannerAcceptAllGrantsEveryConsentSendsItAndTheNextStartDoesNotAsk() {
        val activity = AppStart.launch().get()
        val banner = banner(activity)
        assertTrue(AppStart.texts(banner.window.decorView).containsAll(listOf("Vi passer på dine data", "Accepter alle", "Afvis alle", "Flere valg")))
        val before = saved.size
        answer(activity, banner, "Accepter alle")
        assertEquals(List(5) { true }, queries())
        assertTrue(JpApplication.hasConsentBeenChosen())
        // Saving happens in the background, so the test waits for a new log line and checks that
        // the last one records accept-all.
        assertTrue(AppStart.idleUntil { saved.size > before } && "ACCEPT_ALL_SERVICES" in saved.last())
        // With a choice made, a fresh launch starts no consent screen.
        assertNull(asked(AppStart.launch().get()))
    }

    @Test
    fun aSecondArticleListStillAsksAfterTheFirstIsDestroyed() {
        val first = AppStart.launch()
        banner(first.get())
        val second = AppStart.launch().get()
        banner(second)
        // Destroying the first list must not stop the second from getting the banner when showCMP
        // is called on it.
        first.pause().stop().destroy()
        JpApplication.getConsentManagement()!!.showCMP(second)
        banner(second)
    }

    @Test
    fun aListenerThatStopsListeningInItsHandlerLetsTheNextOneHearTheUpdate() {
        val management = UsercentricsConsentManagement(null)
        val heard = mutableListOf<String>()
        val first = object : ConsentsHaveBeenUpdatedInterface {
            override fun handleConsentUpdate() { heard += "first"; management.stopListeningToConsentsHaveBeenUpdated(this) }
        }
        val second = object : ConsentsHaveBeenUpdatedInterface {
            override fun handleConsentUpdate() { heard += "second" }
        }
        management.listenToConsentsHaveBeenUpdated(first)
        management.listenToConsentsHaveBeenUpdated(second)
        management.notifyConsentsUpdated()
        management.notifyConsentsUpdated()
        // The round in which first removes itself still reaches second, so removal inside a
        // handler skips no listener. The next round reaches only second.
        assertEquals(listOf("first", "second", "second"), heard)
    }

    /** A later start of the app: its consent management starts the consent SDK afresh over what the device stored. */
    private fun restart(): ArticleListActivity {
        // Clearing the facade lets the new UsercentricsConsentManagement start the SDK again. The
        // launch then waits until the facade's init state holds a value.
        TestJpApplication.resetConsentFacade()
        UsercentricsConsentManagement(RuntimeEnvironment.getApplication())
        return AppStart.launch().get().also { assertTrue(AppStart.idleUntil { UsercentricsFacade.getInitState().value != null }) }
    }

    @Test
    fun aLaterStartWithoutNetworkUsesTheStoredSettingsAndChangedSettingsAskAgain() {
        val activity = AppStart.launch().get()
        answer(activity, banner(activity), "Accepter alle")
        // Port 1 on localhost refuses connections, so the restarted SDK cannot reach the server
        // and must use what the device stored.
        System.setProperty("usercentrics.baseUrl", "http://127.0.0.1:1")
        assertNull(asked(restart()))
        assertEquals(List(5) { true }, queries())

        System.setProperty("usercentrics.baseUrl", consent.baseUrl)
        val settings = File(consent.content, "settings/jp-settings.json")
        val stored = settings.readText()
        try {
            // Changing the served version from 1.0.0 to 1.1.0 is expected to make the next start
            // ask again. finally restores the file for the class's later tests.
            settings.writeText(stored.replace("\"version\": \"1.0.0\"", "\"version\": \"1.1.0\""))
            banner(restart())
        } finally {
            settings.writeText(stored)
        }
    }

    @Test
    fun denyAllRefusesEveryConsent() {
        val activity = AppStart.launch().get()
        answer(activity, banner(activity), "Afvis alle")
        assertEquals(List(5) { false }, queries())
    }

    @Test
    fun savedSecondLayerChoicesAnswerPerCategoryAndSettingsShowThemAgain() {
        val activity = AppStart.launch().get()
        val banner = banner(activity)
        AppStart.tap(banner.window.decorView, "Flere valg")
        val toggles = toggles(banner)
        // The essential category is locked on; the functional one is turned on, marketing stays off.
        assertEquals(listOf(true, false), toggles[0].run { listOf(isChecked, isEnabled) })
        toggles[1].performClick()
        assertEquals(listOf(true, true, false), toggles.map { it.isChecked })
        answer(activity, banner, "Gem indstillinger")
        // With functional on and marketing off, the first two queries stay false and the other
        // three turn true.
        assertEquals(listOf(false, false, true, true, true), queries())

        // Settings offer consent when an email app can take feedback, which both of its entries need.
        shadowOf(activity.packageManager).run { ComponentName("mail", "Mail").let { addActivityIfNotPresent(it); addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) }) } }
        // The shadow package manager first gets an activity for ACTION_CHOOSER with the default
        // category, so the chooser resolves. The test then waits until the show_consent preference
        // in the main fragment has its click listener before clicking it.
        activity.findViewById<View>(R.id.second_button)!!.performClick()
        assertTrue(AppStart.idleUntil { (activity.findMainFragment() as? PreferenceFragmentCompat)?.findPreference<Preference>("show_consent")?.onPreferenceClickListener != null })
        (activity.findMainFragment() as PreferenceFragmentCompat).findPreference<Preference>("show_consent")!!.performClick()
        val again = banner(activity)
        AppStart.tap(again.window.decorView, "Flere valg")
        // Reopened from settings, the banner shows the saved choices: essential and functional on,
        // marketing off.
        assertEquals(listOf(true, true, false), toggles(again).map { it.isChecked })
    }
}
