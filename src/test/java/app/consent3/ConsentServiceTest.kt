/*
 * Runs the consent SDK core against a local consent server whose served files each test may edit
 * before starting. The start helper builds the service as the facade's factory does: it tries an
 * online sync and, only on error, an offline sync. The tests cover the first start through the
 * facade, the EU-only display rule, the reshow interval, how a saved decision is posted, and the
 * CCPA show-on-page-load rule. Each test gets a fresh server, and the server is closed afterwards.
 */
package app.consent3

import android.content.Context
import testsupport.LocalServer
import app.core.UsercentricsCore
import com.usercentrics.sdk.UserDecision
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.errors.UsercentricsException
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The consent SDK core against the local consent-service replacement (stubs/consent-server). */
@RunWith(RobolectricTestRunner::class)
class ConsentServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var content: File
    private lateinit var server: LocalServer

    /**
     * This is the template id of the one service that the saved-decision test grants.
     */
    private val firebaseAnalytics = "uNl9XGnZC"
    /**
     * The settings file is resolved each time it is read, from the content directory of the server
     * that the current test started.
     */
    private val settingsFile get() = File(content, "settings/jp-settings.json")

    @Before
    fun startServer() {
        // A new server is started per test, so edits to its content files never leak between
        // tests.
        server = LocalServer.consent()
        content = server.content
    }

    @After
    fun stopServer() {
        server.close()
    }

    private val options = UsercentricsOptions(settingsId = "jp-settings", defaultLanguage = "da")

    /** One app start: the service the facade's factory builds, synced as the facade does (online, then offline). */
    private fun start(): UsercentricsServiceImpl {
        val core = UsercentricsCore(options, context).apply { start() }
        // The cast to UsercentricsServiceImpl is required because the tests call syncWithServer
        // and state methods on the implementation.
        val service = DefaultCmpFactory().create(core, OptionsMapper.map(options), context) as UsercentricsServiceImpl
        var error: UsercentricsException? = null
        // The first argument is false for the online attempt, and the offline retry runs only if
        // that attempt reported an error. The error variable is read right after each call, so the
        // code depends on the callbacks having run by then.
        service.syncWithServer(false, {}, { error = it })
        if (error != null) service.syncWithServer(true, { error = null }, { error = it })
        // If both attempts fail, the last error is thrown and fails the test.
        error?.let { throw it }
        return service
    }

    @Test
    fun firstStartThroughTheFacadeLoadsSettingsAndAsksForConsent() {
        // JpApplication already started the facade against the default host; start it again here.
        dk.jp.android.app.TestJpApplication.resetConsentFacade()
        Usercentrics.initialize(context, options)
        val latch = CountDownLatch(1)
        var result: ConsentResult? = null
        // Both the success and the failure callbacks count the latch down. If the wait succeeds
        // but the result is still null, the fetch failed.
        Usercentrics.fetchData({ result = it; latch.countDown() }, { latch.countDown() })
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        assertNotNull(result)
        assertTrue(result!!.shouldCollectConsent)
        // The hidden service is dropped; the other five start denied.
        assertEquals(5, result!!.consents.size)
        assertFalse(result!!.consents.any { it.status })
        // The location info lists the same five services as the consents.
        assertEquals(5, Usercentrics.getService().getLocationInfo().services.size)
    }

    @Test
    fun euOnlySettingsDoNotAskAUserOutsideTheEu() {
        // The setting is switched by plain text replacement. The test depends on the exact spacing
        // of that key in the served file.
        settingsFile.writeText(settingsFile.readText().replace("\"displayOnlyForEU\": false", "\"displayOnlyForEU\": true"))
        // The served location is replaced so that the user appears to be in the US, outside the
        // EU.
        File(content, "location.json").writeText("""{"countryCode": "US", "countryName": "United States", "regionCode": "CA"}""")
        val outside = start()
        assertEquals("US", outside.getLocationInfo().userLocation.countryCode)
        assertFalse(outside.getCurrentState().shouldCollectConsent)
    }

    @Test
    fun aReshowIntervalThatHasNotPassedDoesNotAskAgain() {
        settingsFile.writeText(settingsFile.readText().replace("\"reshowBanner\": null", "\"reshowBanner\": 3600"))
        // The first start denies everything, which stores a decision. The second start comes well
        // within the 3600-second reshow interval, so it is not asked again.
        start().denyAll()
        assertFalse(start().getCurrentState().shouldCollectConsent)
    }

    @Test
    fun aSavedDecisionReachesTheConsentService() {
        start().saveDecisions(listOf(UserDecision(firebaseAnalytics, true)))
        val saved = File(content, "saved-consents.jsonl")
        // The decision is posted in the background, so the file is polled up to 100 times at 50 ms
        // intervals, about 5 seconds, until it is no longer empty.
        for (i in 0 until 100) if (saved.length() == 0L) Thread.sleep(50)
        // single() requires exactly one recorded request, so a duplicate post would fail here.
        val consents = JSONObject(saved.readLines().single()).getJSONObject("variables").getJSONArray("consents")
        val sent = (0 until consents.length()).map { consents.getJSONObject(it) }
        assertEquals(5, sent.size)
        // Only the granted service has status "1". The other four are sent as denied.
        assertEquals(listOf(firebaseAnalytics), sent.filter { it.getString("consentStatus") == "1" }.map { it.getString("consentTemplateId") })
        assertTrue(sent.all { it.getString("settingsId") == "jp-settings" && it.getString("action") == "UPDATE_SERVICES" })
    }

    @Test
    fun ccpaSettingsAskOnTheFirstVisitOnlyWhenTheyShowOnPageLoad() {
        // A CCPA block is inserted next to the reshow setting, with showOnPageLoad set to false.
        settingsFile.writeText(settingsFile.readText().replace("\"reshowBanner\": null", "\"reshowBanner\": null, \"ccpa\": {\"isActive\": true, \"showOnPageLoad\": false}"))
        assertFalse(start().getCurrentState().shouldCollectConsent)
        settingsFile.writeText(settingsFile.readText().replace("\"showOnPageLoad\": false", "\"showOnPageLoad\": true"))
        val first = start()
        assertTrue(first.getCurrentState().shouldCollectConsent)
        // Accepting stores a decision, so the start after it is no longer asked under CCPA.
        first.acceptAll()
        assertFalse(start().getCurrentState().shouldCollectConsent)
    }
}
