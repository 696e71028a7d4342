package mapping

import app.cache.LocationCache
import app.json.JsonParser
import app.location2.LocationRepository
import app.location3.LocationSourceImpl
import model.ServiceCategory
import model.UiConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConsentSettingsStoreTest {
    @Test
    fun loadedSettingsListEveryCategoryAndTheNonEssentialOnesApart() {
        val essential = ServiceCategory(emptyList(), isEssential = true)
        val marketing = ServiceCategory(emptyList(), isEssential = false)
        val location = LocationSourceImpl(LocationRepository({ error("offline") }, LocationCache(RuntimeEnvironment.getApplication()), JsonParser()))
        val store = ConsentSettingsStore({ _, _, _, _, onSuccess, _ -> onSuccess(UiConfig(categories = listOf(essential, marketing))) }, location)
        store.loadSettings("jp-settings", "latest", "da", callback = {}, onError = { throw it })
        assertEquals(listOf(essential, marketing), store.allCategories)
        assertEquals(listOf(marketing), store.categories)
    }
}
