/*
 * Tests SessionSynchronizer over SessionStorage and BillingApi, whose activated list records each
 * activation. Billing settings are activated at most once a day, judged by the stored sync time. A
 * session the API refuses is kept in storage and sent by a later syncAll, which then empties the
 * stored sessions.
 */
package app.sync

import org.robolectric.RuntimeEnvironment
import app.storage.SessionStorage
import billing.BillingSettingsTask
import consent.api.BillingApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionSynchronizerTest {
    private val storage = SessionStorage(RuntimeEnvironment.getApplication())
    private val billingApi = BillingApi()
    private val synchronizer = SessionSynchronizer(storage, billingApi)

    @Test
    fun billingSyncRunsOnceADay() {
        billingApi.grantBilling("jp-settings")
        BillingSettingsTask(synchronizer, "jp-settings").run()
        // The second run on the same day finds a fresh sync time and activates nothing, so the
        // list holds one entry.
        BillingSettingsTask(synchronizer, "jp-settings").run()
        assertEquals(listOf("jp-settings"), billingApi.activated)

        // Last sync yesterday: due again.
        storage.saveSyncTime(System.currentTimeMillis() - 86_400_000L)
        synchronizer.syncSettings("jp-settings")
        assertEquals(2, billingApi.activated.size)
    }

    @Test
    fun aRefusedSessionIsKeptAndSentLater() {
        synchronizer.syncSettings("jp-settings")
        // Without a grant, nothing is activated and no sync time is saved, so the session stays
        // pending for syncAll.
        assertNull(storage.lastSyncTime())
        assertEquals(emptyList<String>(), billingApi.activated)

        billingApi.grantBilling("jp-settings")
        synchronizer.syncAll()
        assertEquals(listOf("jp-settings"), billingApi.activated)
        assertEquals(emptyList<Any>(), storage.loadSessions())
    }
}
