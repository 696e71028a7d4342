package dk.jp.android

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import dk.jyllandsposten.finans.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part of starting the app (scripts/start.sh runs it): Robolectric makes the manifest's Application,
 * this launches ArticleListActivity as the launcher intent does, runs the main looper through the start-up and
 * prints the toolbar title and the list's texts; the screen goes to the PNG named by `launch.png`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The device is online, and the podcast player the activity binds to is the real service.
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val service = Robolectric.buildService(PodcastService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PodcastService::class.java), service.onBind(PodcastService.createIntent(app))
        )
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ArticleListActivity::class.java)
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java, launch).setup().get()
        val screen = activity.window.decorView
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 30_000
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val list = activity.findViewById<RecyclerView?>(R.id.articleListRecyclerView)
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            screen.layout(0, 0, 720, 1280)
            shown = list?.let { texts(it) } ?: emptyList()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // the rows' fade-in runs its course
        println("Toolbar title: " + (activity.findViewById<Toolbar>(R.id.toolbar_include)?.title ?: "(none)"))
        println("List: " + shown)
        val png = File(System.getProperty("launch.png", "target/start-screen.png"))
        val written = runCatching {
            val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(bitmap)
            screen.draw(canvas)
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println(if (written.isSuccess) "Screenshot: ${png.absolutePath}" else "No screenshot written: ${written.exceptionOrNull()}")
    }
}
