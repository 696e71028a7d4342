/*
 * Exercises the Room DAOs on Robolectric. Each body runs on a worker thread because Room rejects
 * queries on the main thread. Articles are checked for insert-or-replace, lookup by id set,
 * timestamp maps and expiry. The single-row job-ads table and the service pages keyed by id are
 * checked too.
 */
package app.db

import org.robolectric.RuntimeEnvironment
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.android.features.roomStorage.entities.ArticleEntity
import dk.jp.android.features.roomStorage.entities.JobAdsEntity
import dk.jp.android.features.roomStorage.entities.ServicePageEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomCacheTest {
    // Room refuses the main thread, as the app's IO dispatcher never uses it
    private fun offMain(body: () -> Unit) = java.util.concurrent.Executors.newSingleThreadExecutor().submit(body).get().let {}

    /**
     * getDatabase returns a nullable value, and the assertion fails the test if no database is
     * created.
     */
    private val db = JPRoomDatabase.getDatabase(RuntimeEnvironment.getApplication())!!

    @Test
    fun articlesAreStoredReplacedAndReadBackWithTheirTimestamps() = offMain {
        val dao = db.articleDao()
        dao.insert(ArticleEntity("1", "{}", "t1", 10), ArticleEntity("2", "{\"a\":1}", null, 20))
        // Inserting id "1" again replaces the earlier row instead of adding a second one.
        dao.insert(ArticleEntity("1", "{\"b\":2}", "t2", 30))
        // Id "3" was never stored and is missing from the map. Id "1" gives the replacing row.
        assertEquals(ArticleEntity("1", "{\"b\":2}", "t2", 30), dao.getArticleMap(setOf("1", "3"))["1"])
        assertEquals(setOf("1", "2"), dao.getArticleTimestampMap(setOf("1", "2")).keys)
        // Rows whose last field is below 25 are removed: article "2", with 20, goes, and article
        // "1", with 30, stays.
        dao.deleteExpired(25)
        assertEquals(listOf("1"), dao.getArticles(setOf("1", "2")).map { it.articleId })
    }

    @Test
    fun singleRowTablesAndServicePagesAreFoundByTheirIds() = offMain {
        // The job-ads table is read back without any key, because it holds a single row.
        db.jobAdsDao().insert(JobAdsEntity("[]"))
        assertEquals("[]", db.jobAdsDao().get()?.jobAdsJson)
        db.servicePageDao().insert(ServicePageEntity("123", "{}"))
        assertEquals("{}", db.servicePageDao().getServicePage("123")?.servicePageJson)
        // An unknown service page id gives null rather than an exception.
        assertNull(db.servicePageDao().getServicePage("9"))
    }
}
