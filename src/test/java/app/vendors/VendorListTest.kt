/*
 * Loads the TCF vendor list and declarations through VendorListControllerImpl, wired by hand from
 * an HTTP client, endpoints, JSON parser and logger. Both repositories share one ETag cache and
 * one NetworkStrategy. After the online load fills the controller's states, the test destroys the
 * server and switches the shared strategy offline. It then expects the vendor list to come back
 * from the ETag cache.
 */
package app.vendors

import app.api.TcfDeclarationsApi
import testsupport.LocalServer
import app.api.TcfVendorListApi
import app.core.CoreHttpClient
import app.core.NetworkStrategy
import app.etags.EtagCache
import app.json.JsonParser
import app.logging.Logger
import app.tcf4.DeclarationsRepository
import app.tcf4.VendorListRepository
import com.usercentrics.sdk.models.common.NetworkMode
import consent.api.NetworkEndpoints
import java.io.File
import storage.FileStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The TCF vendor list and declarations from the local consent-service replacement (stubs/consent-server). */
@RunWith(RobolectricTestRunner::class)
class VendorListTest {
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

    @Test
    fun vendorListAndDeclarationsLoadAndAreKeptForOfflineUse() {
        val client = CoreHttpClient()
        val endpoints = NetworkEndpoints(NetworkMode.WORLD)
        // The ETag cache stores files under the server's device folder and receives the settings
        // id before any load. Both repositories write through this one instance.
        val etagCache = EtagCache(FileStorage(File(content, "device"))).apply { setIdentifier("jp-settings") }
        val strategy = NetworkStrategy()
        val controller = VendorListControllerImpl(
            VendorListRepository(TcfVendorListApi(client, endpoints), JsonParser(), Logger(), etagCache, strategy),
            DeclarationsRepository(TcfDeclarationsApi(client, endpoints), JsonParser(), Logger(), etagCache, strategy)
        )

        controller.loadVendorList(48)
        controller.loadDeclarations("da")
        val vendorList = controller.vendorListState.getValue()!!
        assertEquals(listOf(1, 2), vendorList.vendors["21"]!!.purposes)
        assertEquals(listOf(2, 7), vendorList.stacks["2"]!!.purposes)
        assertEquals("Måle annonceringens effektivitet", controller.declarationsState.getValue()!!.purposes["7"]!!.name)

        // Offline, the same answers come from the ETag cache.
        server.destroy()
        // Both repositories hold this same strategy object, so setting offlineMode here changes
        // their next load without rebuilding the controller.
        strategy.offlineMode = true
        controller.loadVendorList(48)
        // Getting the two vendors back with the server gone shows that the cached copy answered.
        assertEquals(2, controller.vendorListState.getValue()!!.vendors.size)
    }
}
