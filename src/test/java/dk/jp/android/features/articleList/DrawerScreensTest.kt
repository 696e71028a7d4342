/*
 * Exercises the drawer's secondary screens on ArticleListActivity by calling the activity's drawer
 * and toolbar handlers directly. Each test starts a BFF stub, launches the activity and waits for
 * the front page. texts reads a screen's strings by view id and gives an empty list while that
 * view is absent, so idleUntil can poll before the screen exists. The search paging tests add 35
 * articles to the stub, then keep scrolling the results to the end until the expected last row
 * shows.
 */
package dk.jp.android.features.articleList

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.readinglist.ReadingListRepository
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import testsupport.AppStart
import testsupport.LocalServer

/** Reading list, search and service pages, reached from the launched activity the way the drawer and toolbar reach them. */
@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which tearDown
     * closes.
     */
    private val server = LocalServer.bff()

    @After
    fun tearDown() {
        server.close()
    }

    private lateinit var controller: ActivityController<ArticleListActivity>

    /**
     * Keeps the controller so a test can drive the lifecycle later, and returns only once the
     * front page shows.
     */
    private fun start() = AppStart.launch().also { controller = it }.get().also { a -> assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(a) }) }

    private fun texts(activity: ArticleListActivity, id: Int) = activity.findViewById<View?>(id)?.let { AppStart.texts(it) } ?: emptyList()

    /** Saves the article as the toolbar's reading-list toggle does. */
    private fun save(activity: ArticleListActivity, id: String) {
        // Goes through the view model the activity holds weakly; the !! fails the test if that
        // model is gone.
        activity.weakArticleListViewModel.get()!!.toggleArticle(id)
        Thread.sleep(5)
    }

    /** Saves 10001 then 10002 and opens the reading list as the drawer's reading-list item does. */
    private fun readingListOfTwo(): ArticleListActivity {
        val activity = start()
        save(activity, "10001")
        save(activity, "10002")
        activity.onSectionTitleClicked("Læseliste")
        assertTrue(AppStart.idleUntil { texts(activity, R.id.rec_reading_list).containsAll(both) })
        return activity
    }

    /**
     * The stub's titles for 10002 and 10001, in the expected order with the later save first.
     */
    private val both = listOf("Aktier i fald", "Renten stiger igen")

    @Test
    fun twoSavedArticlesShowNewestFirst() {
        val activity = readingListOfTwo()
        assertEquals(both, texts(activity, R.id.rec_reading_list).filter { it in both })
    }

    @Test
    fun aSwipedArticleLeavesTheReadingList() {
        val activity = readingListOfTwo()
        val list = activity.findViewById<RecyclerView>(R.id.rec_reading_list)!!
        // ItemTouchHelper attaches itself to the list as an item decoration, so it is found among
        // the decorations.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        // The callback is private; calling its onSwiped directly stands in for a drag gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Position 0 holds the later-saved 10002, so swiping it leaves only 10001.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertTrue(AppStart.idleUntil { texts(activity, R.id.rec_reading_list).filter { it in both } == listOf("Renten stiger igen") })
        // Checks that the removal reached the repository, not only the adapter.
        assertEquals(setOf("10001"), ReadingListRepository.refreshCache().keys)
    }

    @Test
    fun anEmptyReadingListShowsItsEmptyText() {
        val activity = start()
        activity.onSectionTitleClicked("Læseliste")
        assertTrue(AppStart.idleUntil { "Din læseliste er tom. Gem artikler for at læse dem senere." in texts(activity, R.id.frame_empty) })
    }

    private fun search(activity: ArticleListActivity, query: String) {
        activity.onSearchClicked()
        // The search view must be visible before a query is set; passing true submits the query.
        AppStart.idleUntil { activity.toolbarLayout?.search?.visibility == View.VISIBLE }
        activity.toolbarLayout!!.search.setQuery(query, true)
    }

    @Test
    fun aWordTwoArticlesHoldFindsBoth() {
        val activity = start()
        search(activity, "renten")
        assertTrue(AppStart.idleUntil { texts(activity, R.id.rec_search_results).containsAll(listOf("Renten stiger igen", "Aktier i fald")) })
    }

    /** Searches a word 35 stored articles hold (one page is 30) and scrolls the list to its end until [last] shows; [before] runs while the first page is on its way. */
    private fun pageToTheEnd(last: String, before: (ArticleListActivity) -> Unit = {}): List<String> {
        // Writes articles 20001 to 20035, titled Obligation 1 to 35, so one search word matches 35
        // articles across two pages.
        for (i in 1..35) File(server.content, "articles/${20000 + i}.json").writeText("""{"titles": {"default": "Obligation $i"}}""")
        val activity = start()
        search(activity, "obligation")
        // Runs right after the query is sent, while the first page is still loading.
        before(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rec_search_results)!!
        assertTrue(AppStart.idleUntil {
            // Scrolling to the last item on every poll makes the list ask for the next page, until
            // the footer text comes last.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            texts(activity, R.id.rec_search_results).lastOrNull() == last
        })
        return texts(activity, R.id.rec_search_results)
    }

    @Test
    fun aLargeResultPagesOnToItsEnd() {
        // This footer text shows only once paging has reached the end.
        assertTrue("Obligation 35" in pageToTheEnd("Ingen flere resultater"))
    }

    /** The app goes to the background and back while the first page is on its way: paging still goes on. */
    @Test
    fun aSearchLeftAndReturnedToStillPages() {
        assertTrue("Obligation 35" in pageToTheEnd("Ingen flere resultater") { controller.pause().stop().start().resume() })
    }

    /** The connection drops while the first page is on its way: the next page is not asked for. */
    @Test
    fun pagingOfflineEndsWithTheNoConnectionRow() {
        val offline = RuntimeEnvironment.getApplication().getString(R.string.webview_missing_internetconnection)
        val texts = pageToTheEnd(offline) { AppStart.online(false) }
        // Item 30 ends the first page; item 31 could only come with a second page.
        assertTrue("Obligation 30" in texts && "Obligation 31" !in texts)
    }

    @Test
    fun aQueryWithNoHitsShowsTheEmptyState() {
        val activity = start()
        search(activity, "xyzzy")
        val message = activity.getString(R.string.search_no_results_for, "xyzzy")
        assertTrue(AppStart.idleUntil { message in texts(activity, R.id.empty_view) })
    }

    @Test
    fun aServicePageFromTheDrawerShowsItsText() {
        val activity = start()
        // A drawer item built by hand with the service_page type, passed the way the drawer would
        // pass it.
        activity.onServicePageClicked(SectionsItem(type = "service_page", title = "Kundeservice", url = "12345"))
        assertTrue(AppStart.idleUntil { "Ring til os." in texts(activity, R.id.textview_service_page) })
    }
}
