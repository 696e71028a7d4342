package dk.jp.android.features.articleList

import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import app.repository.SyncMethod
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import dk.jyllandsposten.finans.R

/** The launcher activity, started as the app starts, against stubs/bff-server: the front page list shows. */
@RunWith(RobolectricTestRunner::class)
class ArticleListActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var content: File
    private lateinit var server: Process

    @Before
    fun startServer() {
        content = createTempDir("bff-content")
        File("stubs/bff-server/sample").copyRecursively(content)
        // The front page's zone carries the teasers the list shows (the sample's carry only ids).
        File(content, "frontpages/frontpage.json").writeText(
            """{"id": "frontpage", "title": "Forside", "zones": [{"identifier": "top", "articles": [""" +
                """{"id": 10001, "title": "Renten stiger igen"}, {"id": 10002, "title": "Kronen falder"}]}], "metadata": {"color": "blank"}}"""
        )
        val port = ServerSocket(0).use { it.localPort }
        server = ProcessBuilder("python3", "stubs/bff-server/bff_server.py", content.path, port.toString())
            .redirectErrorStream(true).redirectOutput(File(content, "server.log")).start()
        for (i in 0 until 100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) break
            Thread.sleep(50)
        }
        System.setProperty("bff.baseUrl", "http://127.0.0.1:$port")
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        server.destroy()
        content.deleteRecursively()
        System.clearProperty("bff.baseUrl")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun launch(): ArticleListActivity {
        // The activity binds the podcast player at start; Robolectric hands it the service's real binder.
        val service = Robolectric.buildService(PodcastService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(context, PodcastService::class.java), service.onBind(PodcastService.createIntent(context))
        )
        return Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
    }

    @Test
    fun launchShowsTheFrontPageArticles() {
        val activity = launch()
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = activity.findViewById<RecyclerView?>(R.id.articleListRecyclerView)
            if (list != null && (list.adapter?.itemCount ?: 0) > 0) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
                shown = texts(list)
                if (shown.containsAll(listOf("Renten stiger igen", "Kronen falder"))) break
            }
            Thread.sleep(20)
        }
        assertTrue("front page rows: $shown", shown.containsAll(listOf("Renten stiger igen", "Kronen falder")))
    }

    @Test
    fun noInternetRefreshTaskShowsItsMessageThroughTheActivity() {
        val activity = launch()
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { RefreshNoInternetTask(activity, SyncMethod.ONLINE).run(this) }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(activity.window.decorView)
        assertTrue("texts: $shown", shown.contains(activity.getString(R.string.loading_no_internet)))
    }
}
