/*
 * Runs login and logout through the drawer against a local OpenID auth server over HTTPS. Before
 * each test, start points the app at the auth server through system properties, makes the JVM
 * trust the server's certificate and registers a fake browser package so AppAuth finds one. It
 * then waits for a one-article front page whose article is locked. logIn catches the started
 * authorization activity, fetches the authorization page itself, reads the redirect and feeds it
 * back as the activity result. openArticleShows checks what the locked article shows for the
 * current access, and stop restores the trust and clears the properties.
 */
package dk.jp.android.features.articleList

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import articlecontent.FlagHolder
import authserver.LocalAuthServer
import com.google.android.material.navigation.NavigationView
import dk.jyllandsposten.finans.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart
import testsupport.LocalServer

/** Login and logout from the drawer's login item against stubs' LocalAuthServer; the test plays the browser. */
@RunWith(RobolectricTestRunner::class)
class LoginFromDrawerTest {
    /**
     * Started as soon as the instance is made, before start sets the properties that point the app
     * at it.
     */
    private val auth = LocalAuthServer(https = true).start()
    private val bff = LocalServer.bff().also {
        File(it.content, "frontpages/frontpage.json").writeText("""{"id": "frontpage", "zones": [{"identifier": "top",
            "articles": [{"id": 10001, "title": "Renten stiger igen", "link": "https://finans.dk/article10001.ece"}]}]}""")
        File(it.content, "articles/10001.json").writeText(
            """{"id": "10001", "titles": {"default": "Renten stiger igen"}, "bodyText": "<p>Nationalbanken hæver renten.</p>", "locked": true}""")
    }
    /**
     * The file the collector stub writes tracker events to, one event per line.
     */
    private val events = File(bff.content, "events.jsonl")
    private val collector = LocalServer.collector(events)
    /**
     * The JVM's default socket factory, saved so that stop can put it back after start replaces
     * it.
     */
    private val deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory()
    private lateinit var activity: ArticleListActivity

    @Before
    fun start() {
        System.setProperty("auth.issuerUrl", auth.issuerUrl)
        System.setProperty("auth.apiUrl", auth.baseUrl)
        // The device: it trusts the provider's certificate and has a browser.
        HttpsURLConnection.setDefaultSSLSocketFactory(auth.sslContext!!.socketFactory)
        // A made-up browser package. Without an activity that handles http and https views,
        // AppAuth would find no browser to open.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
            })
        }
        activity = AppStart.launch().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(activity) })
    }

    @After
    fun stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust)
        collector.destroy()
        listOf("auth.issuerUrl", "auth.apiUrl", "snowplow.collectorUrl").forEach(System::clearProperty)
        auth.stop()
        bff.close()
    }

    private val menu get() = activity.findViewById<NavigationView>(R.id.navigation_view)!!

    private fun tapDrawerItem(title: Int) {
        // The toolbar's only ImageButton is treated as the navigation button that opens the
        // drawer.
        activity.toolbarLayout!!.toolbar.children.first { it is ImageButton }.performClick()
        assertTrue(AppStart.idleUntil { AppStart.find(menu, activity.getString(title)) != null })
        (AppStart.find(menu, activity.getString(title))!!.parent as View).performClick()
    }

    /** Login from the drawer (or [tap]); the browser opens the authorization page and hands its redirect back. */
    private fun logIn(tap: () -> Unit = { tapDrawerItem(R.string.login) }) {
        // The provider's discovery has come back once the auth manager has picked the browser.
        assertTrue(AppStart.idleUntil { activity.getSharedPreferences("auth_browser", 0).contains("browser_packagename") })
        // The tap starts the authorization flow, which the auth manager launches as an activity
        // for a result.
        tap()
        val shadow = shadowOf(activity)
        // Peeking waits for the started activity without consuming it; the next line takes it.
        assertTrue(AppStart.idleUntil { shadow.peekNextStartedActivityForResult() != null })
        val started = shadow.nextStartedActivityForResult.intent
        // The authIntent extra holds the browser intent, and its data is the authorization page
        // URL on the auth server.
        val page = started.getParcelableExtra<Intent>("authIntent")!!.data.toString()
        // Redirects are not followed, so the Location header, the redirect URI carrying the
        // response, can be read and handed back as a browser would.
        val redirect = (URL(page).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") }
        // The request is rebuilt from its extra so the response is built against the same request.
        val request = AuthorizationRequest.jsonDeserialize(started.getStringExtra("authRequest")!!)
        // Delivers the response as the authorization activity's result, as if the browser had
        // returned to the app.
        shadow.receiveResult(started, Activity.RESULT_OK, AuthorizationResponse.Builder(request).fromUri(Uri.parse(redirect)).build().toIntent())
    }

    /**
     * True once every given text shows in the drawer, false if idleUntil gives up first.
     */
    private fun shows(vararg texts: String) = AppStart.idleUntil { AppStart.texts(menu).containsAll(texts.toList()) }

    @Test
    fun loginFromTheDrawerShowsTheUserInTheHeaderWithoutAccess() {
        logIn()
        assertTrue(shows("Test User", activity.getString(R.string.logout)))
        // Logged in, full access, device limit, IP access: the members as their bodies mean them.
        assertEquals(listOf(true, false, false, false), with(activity.authManager) { listOf(isTokenRefreshNeeded(), isNetworkAvailable(), isRedirecting(), isLoggedIn()) })
        // This login registered exactly one session on the auth server.
        assertEquals(1, auth.sessionCount())
        // Logged in without a grant, the locked article stays behind the no-access paywall.
        assertTrue(openArticleShows(false, R.string.paywall_no_access))
    }

    /**
     * Grants full access whose features list holds the app's snowplow_site string.
     */
    private fun grant() = auth.grantAccess(full = true, light = false, features = listOf(activity.getString(R.string.snowplow_site)))

    @Test
    fun aTestsGrantFromTheUserServiceGivesTheLoggedInUserAccessAndTheTrackerSaysSo() {
        grant()
        logIn()
        assertTrue(AppStart.idleUntil { activity.authManager.isNetworkAvailable() })
        assertTrue(shows("Test User") && openArticleShows(true))
        // The article's screen view carries the user context.
        assertTrue(AppStart.idleUntil { events.exists() && events.readLines().any { "\"user_authenticated\": \"yes\", \"user_authorized\": \"yes\"" in it } })
    }

    @Test
    fun aReachedDeviceLimitRegistersNoSessionAndIsReported() {
        // Makes the auth server report the device limit at login.
        auth.setDeviceLimitReached(true)
        logIn()
        assertTrue(AppStart.idleUntil { activity.authManager.isRedirecting() })
        // Neither access nor a session is registered.
        assertEquals(listOf(false, 0), listOf(activity.authManager.isNetworkAvailable(), auth.sessionCount()))
        assertTrue(openArticleShows(false, R.string.paywall_devicelimit_reached, R.string.paywall_device_limit_admin))
    }

    @Test
    fun logoutFromTheDrawerEndsTheSessionTheHeaderAndTheAccess() {
        grant()
        logIn()
        assertTrue(AppStart.idleUntil { activity.authManager.isNetworkAvailable() } && shows("Test User"))
        tapDrawerItem(R.string.logout)
        // Logout ends the session on the server as well as in the app.
        assertTrue(AppStart.idleUntil { auth.endedSessions == 1 && auth.sessionCount() == 0 })
        assertTrue(shows(activity.getString(R.string.login)))
        assertTrue(openArticleShows(false, R.string.paywall_not_loggedin))
        assertTrue("Test User" !in AppStart.texts(menu) && "IP-adgang" !in AppStart.texts(menu) && !activity.authManager.isTokenRefreshNeeded())
    }

    @Test
    fun aLogoutThatCannotReachTheProviderIsReportedAndKeepsTheSession() {
        logIn()
        assertTrue(shows("Test User"))
        var errors = 0
        // Counts the auth manager's local error broadcasts.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { errors++ }
        }, IntentFilter("dk.jp.authmanager.error"))
        // With the server stopped, the logout request cannot get through.
        auth.stop()
        tapDrawerItem(R.string.logout)
        assertTrue(AppStart.idleUntil { errors > 0 })
        // The app keeps its session: the header still shows the user and the logout item.
        assertTrue(activity.authManager.isTokenRefreshNeeded() && shows("Test User", activity.getString(R.string.logout)))
    }

    @Test
    fun ipAccessThatATestGrantsShowsInTheLoggedOutDrawerAndOpensALockedArticle() {
        // IP access for the app's site, granted before any login.
        auth.grantIpAccess(listOf(activity.getString(R.string.snowplow_site)))
        logIn()
        assertTrue(shows("Test User"))
        // While logged in, the drawer shows the user and not the IP access entry.
        assertTrue("IP-adgang" !in AppStart.texts(menu))
        tapDrawerItem(R.string.logout)
        // Once logged out, the drawer shows IP access, which still opens the locked article below.
        assertTrue(shows(activity.getString(R.string.login), "IP-adgang"))
        assertTrue(openArticleShows(true))
    }

    /** Taps the locked article's row: true once it shows its text and [texts], scrolling and text selection [free] or locked. */
    private fun openArticleShows(free: Boolean, vararg texts: Int): Boolean {
        AppStart.tap(activity.findViewById(R.id.articleListRecyclerView)!!, "Renten stiger igen")
        // The article's body text is always expected, in addition to any given paywall strings.
        val wanted = texts.map(activity::getString) + "Nationalbanken hæver renten."
        // The layout and flag checks run only once the texts have shown, so they see the article
        // after it has settled.
        return AppStart.idleUntil { AppStart.texts(activity.window.decorView).containsAll(wanted) } &&
            activity.findViewById<RecyclerView>(R.id.rw_article_content)!!.layoutManager!!.canScrollVertically() == free &&
            FlagHolder.flag.get() == free
    }

    @Test
    fun loggedOutALockedArticleShowsThePaywallWhoseButtonLogsIn() {
        assertTrue(openArticleShows(false, R.string.paywall_not_loggedin, R.string.paywall_login_button_title))
        // The paywall's own login button starts the same browser flow in place of the drawer item.
        logIn { AppStart.find(activity.window.decorView, activity.getString(R.string.paywall_login_button_title))!!.performClick() }
        assertTrue(shows("Test User"))
    }
}
