/*
 * Builds the TCF consent layer from a vendor list fetched through the local consent server, then
 * checks the result: tabs, section titles, purpose and stack cards, the header text and the footer
 * buttons. The UI settings are fixed Danish labels, and the legacy TCF style flag is the only
 * thing that changes. The mapper gets its TCF data, categories and other inputs from lambdas in a
 * SettingsHolder. Each test gets a fresh server.
 */
package app.consent7

import app.api.TcfVendorListApi
import testsupport.LocalServer
import app.core.CoreHttpClient
import app.core.NetworkStrategy
import app.etags.EtagCache
import app.json.JsonParser
import app.logging.Logger
import app.tcf4.VendorListRepository
import app.ui.content.PredefinedUICookieInformationLabels
import com.usercentrics.sdk.models.common.NetworkMode
import com.usercentrics.sdk.models.settings.ButtonType
import com.usercentrics.sdk.models.settings.LinkType
import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import consent.api.NetworkEndpoints
import consent.layout.Labels
import consent.settings.LanguageSettings
import consent.settings.LinkConfig
import consent.settings.PoweredByConfig
import consent.ui.model.*
import customization.CustomizationSettings
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.CompanyDetails
import settings.ControllerInfo
import storage.FileStorage
import uimodel.ConsentItem
import uimodel.PolicyLink
import uimodel.ServiceCategory

/** The TCF layer's content from the vendor list served by the local consent service (stubs/consent-server). */
@RunWith(RobolectricTestRunner::class)
class ConsentViewMapperTest {
    private lateinit var content: File
    private lateinit var server: LocalServer

    @Before
    fun startServer() {
        server = LocalServer.consent()
        content = server.content
    }

    @After
    fun stopServer() {
        server.close()
    }

    /**
     * The settings arguments are positional, so their order must match the UiSettings constructor.
     * The cookie-information labels object is created through reflection with its only
     * 32-parameter constructor, using an empty string for every argument.
     */
    private fun settings(legacyTcfStyle: Boolean) = UiSettings(
        CustomizationSettings(),
        LanguageSettings(listOf("da", "en"), "da"),
        LinkConfig(PolicyLink("Privatlivspolitik", "https://example.dk/privacy", LinkType.URL), PolicyLink("", null, LinkType.URL)),
        PoweredByConfig(null, "Powered by", "Usercentrics Consent Management"),
        null,
        ButtonLabels("Accepter alle", "Afvis alle", "Gem", "Flere valg", "Leverandører"),
        TcfFirstLayer(null, TcfDescription("Vi og vores partnere bruger data.", null, "Accepteret, ikke vist."), true, null, false, false, "Samtykke", null,
            isTcfStyleLegacy = legacyTcfStyle),
        LabelSet(
            GeneralLabels("Særlige funktioner", "IAB-leverandører", "Kategorier", "Andre leverandører", "Formål"),
            Labels(ControllerInfo("JP", ""), CompanyDetails("JP", "")),
            VendorLabels("", "", "", "", ""),
            PredefinedUICookieInformationLabels::class.java.constructors.single { it.parameterCount == 32 }
                .newInstance(*Array<Any>(32) { "" }) as PredefinedUICookieInformationLabels,
        ),
        TcfSecondLayer(null, "Indstillinger", true, false, false, false, SecondLayerTabs("Formål", "Leverandører")),
        ToggleLabels("Samtykke", "Legitim interesse"),
    )

    /**
     * The lambdas supply, in order: the TCF data, a true flag, one Marketing category, an empty
     * list and the controller id. buildUi then maps all of them into the layer model.
     */
    private fun layer(legacyTcfStyle: Boolean) = ConsentViewMapper(SettingsHolder(
        settings(legacyTcfStyle),
        {
            val client = CoreHttpClient()
            // ETags are kept in a file store under the server's content directory and keyed by the
            // settings id, so that state is dropped along with the content.
            val etagCache = EtagCache(FileStorage(File(content, "device"))).apply { setIdentifier("jp-settings") }
            val gvl = VendorListRepository(TcfVendorListApi(client, NetworkEndpoints(NetworkMode.WORLD)), JsonParser(), Logger(), etagCache, NetworkStrategy())
                .fetchVendorList(48)
            // Stack 2 is selected. This is why purposes 2 and 7 appear inside one stack card
            // instead of as separate cards.
            TCFData.fromVendorList(gvl, selectedStackIds = listOf(2))
        },
        { true },
        { listOf(ServiceCategory("Marketing", "Eksternt indhold", emptyList())) },
        { emptyList() },
        "controller-1",
    )).buildUi()

    @Test
    fun theTcfLayerListsTheVendorListsPurposesAndStacks() {
        val ui = layer(legacyTcfStyle = false)
        // The layer has exactly one tab. single() fails if there are more.
        val sections = ui.content.tabs.single().content.sections
        // The section titles come from GeneralLabels: purposes, special features, and then the
        // categories supplied through the holder.
        assertEquals(listOf("Formål", "Særlige funktioner", "Kategorier"), sections.map { it.title })
        // Purpose 1 stands alone; purposes 2 and 7 are listed inside the selected stack.
        val purposeCards = sections[0].cards.map { it.item as ConsentItem }
        assertEquals(listOf("Store and/or access information on a device", "Advertising based on limited data and measurement"),
            purposeCards.map { it.title })
        assertEquals(listOf("Use limited data to select advertising", "Measure advertising performance"),
            purposeCards[1].stackEntries.map { it.title })
        // The header description is the first text of TcfDescription.
        assertEquals("Vi og vores partnere bruger data.", ui.header.description)
        // With the non-legacy style, the third footer button saves the settings.
        assertEquals(listOf(ButtonType.ACCEPT_ALL, ButtonType.DENY_ALL, ButtonType.SAVE_SETTINGS), ui.footer.buttons.map { it.type })
    }

    @Test
    fun theLegacyTcfStyleOffersManageSettingsInsteadOfSave() {
        val ui = layer(legacyTcfStyle = true)
        // The legacy style replaces the save button with manage settings, and keeps the same two
        // buttons before it.
        assertEquals(listOf(ButtonType.ACCEPT_ALL, ButtonType.DENY_ALL, ButtonType.MANAGE_SETTINGS), ui.footer.buttons.map { it.type })
    }
}
