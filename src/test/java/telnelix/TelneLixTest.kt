/*
 * Tests TelneLix by sending commands to its private dispatcher and checking what each callback
 * receives. The fixture is a facade whose vendor-list source knows only version 150 and has no
 * declarations, plus one encoded TC string. Each test starts from a cleared TelneLixModel.
 * Commands sent before consent data exists are expected to wait and be answered when `initialize`
 * brings a string.
 */
package telnelix

import app.tcf.TcfFacade
import app.tcf.command.Ping
import app.tcf.command.TcData
import app.tcf4.DeclarationsSource
import app.tcf4.VendorListSource
import app.vendors.VendorListControllerImpl
import com.usercentrics.tcf.core.model.gvl.VendorList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import outcome.TcValue
import tcstring.TcString
import tcstring.TcStringFactory

class TelneLixTest {

    /**
     * Only version 150 resolves. Any other version fetches null, which makes the request for 99
     * fail below.
     */
    private val vendorLists = mutableMapOf(150 to VendorList(vendorListVersion = 150))
    private val facade = TcfFacade(
        VendorListControllerImpl(
            object : VendorListSource {
                override fun fetchVendorList(version: Int) = vendorLists[version]
            },
            object : DeclarationsSource {
                override fun fetchDeclarations(language: String) = null
            }
        )
    )

    /**
     * CMP id 300 matches `api()`. Consent is given for purposes 1 and 3 and vendors 8 and 12, so
     * asking for vendors 8 and 9 yields 8 true and 9 false.
     */
    private val tcString = TcStringFactory.encode(TcString(null).apply {
        setCmpId(TcValue.IntValue(300))
        vendorListVersion = 150
        listOf(1, 3).forEach(purposeConsents::addId)
        listOf(8, 12).forEach(vendorConsents::addId)
    })

    @Before
    fun resetModel() {
        // This state is held outside any TelneLix instance. Without the reset, listeners and
        // consent data from one test would leak into the next.
        TelneLixModel.loadStatus.set(LoadStatus.LOADING)
        TelneLixModel.consentData.set(null)
        TelneLixModel.consentString.set(null)
        TelneLixModel.eventListeners.set(emptyMap())
    }

    private fun api() = TelneLix(300, 1, false, ApiContext(), facade)

    /**
     * Each callback invocation appends its argument list, so an empty result means no answer yet.
     * The parameter is always wrapped in a one-element list, with Unit when the test passes none.
     */
    private fun call(api: TelneLix, command: String, param: Any = Unit, version: Int = 2): MutableList<List<Any?>> {
        val answers = mutableListOf<List<Any?>>()
        apiDispatcher(api).dispatch(command, version, { answers.add(it) }, listOf(param))
        return answers
    }

    /**
     * The field is read by name, so renaming `dispatcher` in TelneLix breaks every test at
     * runtime, not at compile time.
     */
    private fun apiDispatcher(api: TelneLix) =
        TelneLix::class.java.getDeclaredField("dispatcher").apply { isAccessible = true }.get(api) as CommandDispatcher

    @Test
    fun getTcDataAfterInitializeAnswersTheStringsConsents() {
        val api = api()
        val early = call(api, "getTCData", listOf(8, 9))
        assertTrue("queued until consent data", early.isEmpty())

        api.initialize(tcString)
        // The command queued before `initialize` is answered by it exactly once.
        val data = early.single()[0] as TcData
        assertEquals(mapOf(8 to true, 9 to false), data.vendorConsents)
        assertEquals(mapOf(1 to true, 3 to true), (call(api, "getTCData").single()[0] as TcData).purposeConsents)
        assertEquals(tcString, data.tcString)
        assertEquals("loaded", data.cmpStatus)
    }

    @Test
    fun commandsQueuedThroughAnInitializeWithoutStringAnswerOnceAStringArrives() {
        val api = api()
        val early = call(api, "getTCData")
        // A null string gives no consent data, so the queued command must stay unanswered.
        api.initialize(null)
        assertTrue("still queued without consent data", early.isEmpty())

        api.initialize(tcString)
        assertEquals(tcString, (early.single()[0] as TcData).tcString)
    }

    @Test
    fun pingAnswersBeforeAndAfterInitialize() {
        val api = api()
        val before = call(api, "ping").single()[0] as Ping
        assertEquals(false, before.cmpLoaded)
        assertEquals("loading", before.cmpStatus)

        api.initialize(tcString)
        val after = call(api, "ping").single()[0] as Ping
        assertEquals(true, after.cmpLoaded)
        assertEquals(300, after.cmpId)
    }

    @Test
    fun eventListenerHearsUpdatesUntilRemoved() {
        val api = api()
        val heard = call(api, "addEventListener")
        api.initialize(tcString)
        assertEquals(1, heard.size)
        // The listener id comes from the first update and is needed to remove the listener.
        val listenerId = (heard[0][0] as TcData).listenerId!!

        api.initialize(tcString)
        assertEquals(2, heard.size)
        assertEquals(listOf<Any?>(true), call(api, "removeEventListener", listenerId).single())
        api.initialize(tcString)
        assertEquals(2, heard.size)
    }

    @Test
    fun getVendorListAnswersTheStringsVendorListOrFails() {
        val api = api()
        api.initialize(tcString)
        assertEquals(150, (call(api, "getVendorList").single()[0] as VendorList).vendorListVersion)
        // Version 99 has no list in the source, so the answer is null with success false.
        assertEquals(listOf(null, false), call(api, "getVendorList", 99).single())
    }

    @Test
    fun unsupportedVersionsAndUnknownCommandsAnswerFalse() {
        val api = api()
        api.initialize(tcString)
        // Command names are case-sensitive and only version 2 is accepted. Ping at version 1 still
        // answers once, with a null first value.
        assertEquals(listOf(null, false), call(api, "getTCData", version = 3).single())
        assertEquals(listOf(null, false), call(api, "gettcdata").single())
        assertNull(call(api, "ping", version = 1).single()[0])
    }
}
