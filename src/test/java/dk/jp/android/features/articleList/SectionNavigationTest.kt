/*
 * Drives section navigation in the launched app against the local BFF server: opening the drawer,
 * picking sections, toolbar title and logo, the latest-news action, back handling, and which menu
 * types are kept. launch() waits for a front-page headline before any interaction. openDrawer()
 * clicks the toolbar's navigation button and runs simulated frames until the drawer is open with
 * the server's menu. pick() builds on openDrawer() by clicking a menu entry and running frames
 * again so the drawer can close. One test rewrites the server's menu.json before launching, which
 * shows that the menu is read from the server on each start.
 */
package dk.jp.android.features.articleList

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.ActionBar
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import dk.jp.android.features.search.SearchFragment
import dk.jp.android.features.servicepageView.ServicePageFragment
import dk.jyllandsposten.finans.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testsupport.AppStart
import testsupport.LocalServer

/** Moving between sections from the app's start: drawer menu (sample/menu.json), toolbar, back. */
@RunWith(RobolectricTestRunner::class)
class SectionNavigationTest {
    private lateinit var server: LocalServer
    private lateinit var activity: ArticleListActivity

    @Before
    fun start() {
        server = LocalServer.bff()
    }

    private fun launch() {
        activity = AppStart.launch().get()
        // This headline is on the default front page, so once it is listed the app has loaded its
        // first feed.
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
    }

    @After
    fun stop() {
        server.close()
    }

    /**
     * The layout's root, the first child of the content view, is expected to be the DrawerLayout.
     * Any other root fails the cast.
     */
    private val drawer get() = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as DrawerLayout
    /**
     * Menu texts are read from this NavigationView; the server's sections are added into it.
     */
    private val menu get() = activity.findViewById<NavigationView>(R.id.navigation_view)!!

    /** The drawer slides on frames: run the clock and its scroll. */
    private fun frames() = repeat(30) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); drawer.computeScroll() }

    /** Taps the toolbar's menu button, waits for the drawer with the server's menu. */
    private fun openDrawer() {
        // The toolbar's only ImageButton is taken as its navigation button, which opens the
        // drawer.
        activity.toolbarLayout!!.toolbar.children.first { it is ImageButton }.performClick()
        // Runs 30 steps of 16 ms, about 480 ms in all. Each step calls computeScroll so the
        // drawer's slide moves forward; without these steps the drawer would never report itself
        // open.
        frames()
        // "Markeder" comes from the server's menu, so its presence shows that the menu has been
        // loaded, not only that the drawer is open.
        assertTrue(AppStart.idleUntil { drawer.isDrawerOpen(GravityCompat.START) && "Markeder" in AppStart.texts(menu) })
    }

    private fun pick(title: String) {
        // Clicks the parent because the found view is the entry's text, and the click is handled
        // by the row that contains it.
        openDrawer()
        (AppStart.find(menu, title)!!.parent as View).performClick()
        // The frames let the drawer close after the pick.
        frames()
    }

    /**
     * Returns whether the article appeared, rather than asserting it, so callers can combine the
     * result with other conditions.
     */
    private fun shows(article: String) = AppStart.idleUntil { article in AppStart.listTexts(activity) }
    private fun title() = activity.supportActionBar!!.title

    @Test
    fun theDrawerShowsTheServersMenuUnderTheLoginItem() {
        launch()
        openDrawer()
        val items = listOf(activity.getString(R.string.login), "Forside", "Aktier", "Markeder")
        // Filtering keeps the order of the menu, so this checks both that the items are present
        // and that the login item comes before the sections.
        assertEquals(items, AppStart.texts(menu).filter { it in items })
    }

    @Test
    fun twoSectionsPickedInTurnShowTheirOwnArticles() {
        launch()
        pick("Aktier")
        assertTrue(shows("Novo stiger"))
        // The front page's headline has to be gone, and the pick has to have closed the drawer.
        assertTrue("Renten stiger igen" !in AppStart.listTexts(activity) && !drawer.isDrawerOpen(GravityCompat.START))
        pick("Markeder")
        assertTrue(shows("Guld i top"))
        // Each section replaces the list; it is not appended to the previous one.
        assertTrue("Novo stiger" !in AppStart.listTexts(activity))
    }

    @Test
    fun theToolbarShowsTheLogoOnTheFrontPageAndEachSectionsTitle() {
        launch()
        val logo = activity.findViewById<View>(R.id.iv_toolbar_logo)!!
        // The infix and binds tighter than ==, so this tests that the title bit in displayOptions
        // is clear, meaning the front page shows no title, only the logo.
        assertTrue(logo.isShown && activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_TITLE == 0)
        pick("Aktier")
        assertTrue(AppStart.idleUntil { title() == "Aktier" && shows("Novo stiger") })
        // The logo is hidden once a section is picked, and the section's title is read from the
        // toolbar's own views.
        assertTrue(!logo.isShown && "Aktier" in AppStart.texts(activity.toolbarLayout!!.toolbar))
        pick("Markeder")
        assertTrue(AppStart.idleUntil { title() == "Markeder" })
    }

    @Test
    fun theToolbarsLatestNewsActionShowsLatestNewsUnderItsTitleAndHidesItself() {
        launch()
        val toolbar = activity.toolbarLayout!!.toolbar
        // Fires the menu action directly, the same way a tap on the toolbar item would.
        toolbar.menu.performIdentifierAction(R.id.menu_action_latest_news, 0)
        assertTrue(shows("Dollar styrkes"))
        // After it is used, the action hides itself, so the polled condition waits for both the
        // new title and the hidden item.
        assertTrue(AppStart.idleUntil { title() == "Seneste nyt" && !toolbar.menu.findItem(R.id.menu_action_latest_news).isVisible })
    }

    @Test
    fun backReturnsFromASectionToTheFrontPageAndThenLeavesTheApp() {
        launch()
        pick("Aktier")
        assertTrue(shows("Novo stiger"))
        // The first back press returns from the section to the front page and does not leave the
        // activity.
        activity.onBackPressed()
        assertTrue(shows("Renten stiger igen"))
        assertTrue(!shadowOf(activity).isTaskMovedToBack)
        activity.onBackPressed()
        // From the front page, back moves the task to the background rather than finishing the
        // activity.
        assertTrue(AppStart.idleUntil { shadowOf(activity).isTaskMovedToBack })
    }

    @Test
    fun theMenuKeepsWhiteListedTypesAndSubMenusAndEachItemReachesItsScreen() {
        // Written before launch so the app loads this menu. It holds one entry each of the types
        // free, section (with a child section), video_zone and service_page.
        server.content.resolve("menu.json").writeText("""{"sections": [{"type": "free", "title": "Forside", "url": "frontpage_free"},
            {"type": "section", "title": "Markeder", "url": "markets", "children": [{"type": "section", "title": "Aktier", "url": "section_100"}]},
            {"type": "video_zone", "title": "Video", "url": "v"}, {"type": "service_page", "title": "Kundeservice", "url": "12345"}]}""")
        launch()
        openDrawer()
        // The filter is a substring test against one string, so a "Video" entry would be kept if
        // shown. The expected list leaves it out, which asserts that the video_zone entry is
        // dropped, while the child "Aktier" follows its parent.
        assertEquals(listOf("Forside", "Markeder", "Aktier", "Kundeservice"), AppStart.texts(menu).filter { it in "Forside Markeder Aktier Video Kundeservice" })
        pick("Aktier")
        assertTrue(shows("Novo stiger"))
        pick("Kundeservice")
        // A service_page entry opens ServicePageFragment as the main fragment.
        assertTrue(AppStart.idleUntil { activity.findMainFragment() is ServicePageFragment })
        openDrawer()
        // This view sits in the drawer's NavigationView; clicking it has to open SearchFragment as
        // the main fragment.
        menu.findViewById<View>(R.id.first_button)!!.performClick()
        assertTrue(AppStart.idleUntil { activity.findMainFragment() is SearchFragment })
    }
}
