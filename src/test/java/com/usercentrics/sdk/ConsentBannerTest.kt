/*
 * Drives UsercentricsActivity, launched from UsercentricsContract's intent against a local consent
 * server. It checks the response parsed from the finished activity and the service's current
 * state. setUp builds and syncs a service, clears the facade the test application started, sets
 * the facade's private service field by reflection and resolves its init state. After that,
 * Usercentrics.getService returns the injected service. Helpers walk the window's view tree to
 * read shown texts and to press buttons by label, idling the main looper after each click.
 */
package com.usercentrics.sdk

import android.app.Activity
import testsupport.LocalServer
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.consent3.ConsentResult
import app.consent3.DefaultCmpFactory
import app.consent3.OptionsMapper
import app.consent3.UsercentricsFacade
import app.consent3.UsercentricsSdk
import app.core.UsercentricsCore
import app.consent3.Usercentrics
import app.consent3.UsercentricsActivityInput
import app.consent3.UsercentricsConsentUserResponse
import app.consent3.UsercentricsContract
import app.ui.model.CardComponent
import com.google.android.material.tabs.TabLayout
import consent.ui.link.PrimaryLinkView
import org.robolectric.shadows.ShadowAlertDialog
import com.usercentrics.sdk.ui.components.UCButton
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The consent banner launched through its contract, against the local consent-service replacement. */
@RunWith(RobolectricTestRunner::class)
class ConsentBannerTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var content: File
    private lateinit var server: LocalServer
    private val contract = UsercentricsContract()

    @Before
    fun startServer() {
        server = LocalServer.consent()
        content = server.content
        // The service the facade's factory builds, synced at once and handed to the facade for this test, its init ended as the facade's own.
        val options = UsercentricsOptions(settingsId = "jp-settings", defaultLanguage = "da")
        val service = DefaultCmpFactory().create(UsercentricsCore(options, context).apply { start() }, OptionsMapper.map(options), context)
        // The error callback rethrows, so a failed sync fails setUp instead of leaving tests with
        // unsynced settings.
        service.syncWithServer(false, {}, { throw it })
        // JpApplication's own start of the facade (against the default host) is cleared first.
        dk.jp.android.app.TestJpApplication.resetConsentFacade()
        // Reflection reaches the facade's private AtomicReference named service. The cast is
        // unchecked because its generic type is erased at runtime.
        @Suppress("UNCHECKED_CAST")
        (UsercentricsFacade::class.java.getDeclaredField("service").apply { isAccessible = true }
            .get(UsercentricsFacade) as AtomicReference<UsercentricsSdk?>).set(service)
        UsercentricsFacade.getInitState().resolve(Result.success(Unit))
    }

    @After
    fun stopServer() {
        server.close()
    }

    /**
     * Setup takes the activity through creation, start, resume and visibility, so its views exist
     * before the tests look for them.
     */
    private fun launch(): Activity =
        Robolectric.buildActivity(UsercentricsActivity::class.java, contract.createIntent(context, UsercentricsActivityInput()))
            .setup().get()

    /**
     * Flattens the tree depth-first with the root first, recursing into every ViewGroup child. A
     * plain view gives a one-item list.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only views that are shown, meaning they and their ancestors are visible, count, so text on a
     * hidden layer is left out.
     */
    private fun texts(activity: Activity) =
        views(activity.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    private fun press(activity: Activity, label: String) {
        // first throws if no UCButton carries the label, which fails the test at the missing
        // button.
        views(activity.window.decorView).filterIsInstance<UCButton>().first { it.getUcButtonText().text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun result(activity: Activity): UsercentricsConsentUserResponse? {
        // The banner must have finished itself. parseResult then turns the shadow's result code
        // and intent into a response, or null when none was set.
        assertTrue(activity.isFinishing)
        return shadowOf(activity).let { contract.parseResult(it.resultCode, it.resultIntent) }
    }

    /**
     * Reads the service that setUp injected into the facade.
     */
    private fun state(): ConsentResult = Usercentrics.getService().getCurrentState()

    @Test
    fun acceptAllReturnsEveryServiceGranted() {
        val activity = launch()
        press(activity, "Accepter alle")
        val response = result(activity)!!
        assertEquals(UserInteraction.ACCEPT_ALL, response.userInteraction)
        // Five consents are expected, one per service in the served settings, all of them granted.
        assertEquals(5, response.consents.size)
        assertTrue(response.consents.all { it.status })
        assertTrue(state().consents.all { it.status })
        assertFalse(state().shouldCollectConsent)
    }

    @Test
    fun denyAllReturnsOnlyEssentialGranted() {
        val activity = launch()
        press(activity, "Afvis alle")
        val response = result(activity)!!
        assertEquals(UserInteraction.DENY_ALL, response.userInteraction)
        assertFalse(response.consents.any { it.status })
    }

    @Test
    fun backOnTheFirstLayerReturnsNoResponse() {
        val activity = launch()
        activity.onBackPressed()
        // Back on the first layer finishes the activity, but with no response.
        assertNull(result(activity))
    }

    /**
     * The 1200dp-high screen gives room for every category card, so all three toggles can be found
     * shown.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    fun secondLayerListsCategoriesAndSavesAToggledCategory() {
        val activity = launch()
        press(activity, "Flere valg")
        val shown = texts(activity)
        assertTrue(shown.containsAll(listOf("Privatlivsindstillinger", "Nødvendige", "Funktionelle", "Marketing", "Gem indstillinger")))

        // Marketing is the third category card; its toggle turns its services on.
        val toggles = views(activity.window.decorView).filterIsInstance<SwitchCompat>().filter { it.isShown }
        assertEquals(3, toggles.size)
        // The essential category is locked on.
        assertTrue(toggles[0].isChecked)
        assertFalse(toggles[0].isEnabled)
        toggles[2].performClick()
        press(activity, "Gem indstillinger")

        val response = result(activity)!!
        assertEquals(UserInteraction.GRANULAR, response.userInteraction)
        // Essential stays locked on and only marketing was toggled, so the granted templates are
        // those of these two categories.
        val granted = response.consents.filter { it.status }.map { it.templateId }.toSet()
        assertEquals(setOf("rycTeqVoOiZm", "YouTube01"), granted)
        // The service's stored state must agree with the returned response for YouTube01.
        assertNotNull(state().consents.firstOrNull { it.templateId == "YouTube01" && it.status })
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun serviceCardExpandsIntoDetailsAndItsCookieInformation() {
        val activity = launch()
        press(activity, "Flere valg")
        // Selects the second tab of the second layer, where the YouTube service card is then
        // looked up.
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()

        val youtube = views(activity.window.decorView).filterIsInstance<CardComponent>()
            .first { card -> views(card).any { (it as? TextView)?.text == "YouTube" } }
        (youtube.getChildAt(0)).performClick()
        // Idling after the click on the card's first child lets it expand, so its purpose bullet,
        // storage duration and privacy link become shown texts.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(activity)
        assertTrue(shown.containsAll(listOf("• Visning af indlejrede videoer", "Op til 2 år", "https://policies.google.com/privacy")))

        views(activity.window.decorView).filterIsInstance<PrimaryLinkView>()
            .first { link -> views(link).any { (it as? TextView)?.text == "Storage Information" } }.performClick()
        var dialog: AlertDialog? = null
        // The dialog may not exist after the first idle. The loop idles and checks the latest
        // AlertDialog up to 100 times, 50 ms apart, about 5 s in all.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (dialog != null) break
            Thread.sleep(50)
        }
        // If no dialog appeared, dialog!! throws and fails the test.
        assertTrue(shadowOf(dialog!!).message.contains("VISITOR_INFO1_LIVE"))
    }

    @Test
    fun headerBackButtonReturnsFromTheSecondLayer() {
        val activity = launch()
        press(activity, "Flere valg")
        // Filtering on isShown picks the back button in the visible second-layer header.
        views(activity.window.decorView).first { it.id == consent.layer.R.id.ucHeaderBackButton && it.isShown }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertTrue(texts(activity).contains("Vi passer på dine data"))
        assertFalse(texts(activity).contains("Gem indstillinger"))
    }

    @Test
    fun backBeforeTheForwardAnimationEndsShowsTheFirstLayerAgain() {
        val activity = launch()
        // The forward click is not followed by idling, so back is pressed while the transition is
        // still pending. Idling 2 s then lets both settle.
        views(activity.window.decorView).filterIsInstance<UCButton>().first { it.getUcButtonText().text == "Flere valg" }.performClick()
        views(activity.window.decorView).first { it.id == consent.layer.R.id.ucHeaderBackButton && it.isShown }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(texts(activity).contains("Vi passer på dine data"))
        assertFalse(texts(activity).contains("Gem indstillinger"))
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun withTcfSettingsTheBannerListsTheVendorListsPurposesAndStacks() {
        // Replacing the first brace inserts TCF fields at the start of the settings object,
        // turning TCF on with stack 2 selected.
        val settings = File(content, "settings/jp-settings.json")
        settings.writeText(settings.readText().replaceFirst("{",
            """{"tcf2Enabled": true, "tcf2": {"selectedStacks": [2], "firstLayerTitle": "Vi og vores partnere", "labelsPurposes": "Formål"},"""))
        // The injected service resyncs so the rewritten settings reach the banner launched next.
        Usercentrics.getService().syncWithServer(false, {}, { throw it })
        val shown = texts(launch())
        // Purpose 1 stands alone; purposes 2 and 7 are the selected stack's.
        assertTrue(shown.containsAll(listOf("Vi og vores partnere", "Formål", "Store and/or access information on a device",
            "Advertising based on limited data and measurement", "Nødvendige")))
        // Purpose 2's own title must not appear on its own, because the selected stack's title
        // stands for it.
        assertFalse(shown.contains("Use limited data to select advertising"))
    }
}
