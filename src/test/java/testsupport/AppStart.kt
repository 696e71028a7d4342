/*
 * Test helpers that start ArticleListActivity under Robolectric and then drive and read its views.
 * launch works in a fixed order. It sets the shadow network's capabilities, then cancels the
 * coroutine scopes of activities left from an earlier test's application. Next it maps the
 * PodcastService component to a freshly created service's binder, and only then builds the
 * activity through setup(). The other helpers work on what launch returns: idleUntil pumps the
 * main looper until a condition holds, texts and listTexts lay the views out and collect their
 * visible text, and tap clicks the view around a text. The launched list is the only state kept
 * between calls.
 */
package testsupport

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.cancel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Starts the app as the launcher intent (or [intent]) does, with the podcast service it binds. */
object AppStart {
    /** Whether the device's network reaches the internet. */
    fun online(online: Boolean) {
        // Only the capabilities of the current active network are replaced and that network stays
        // in place, so going offline removes the internet capability, not the network.
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** The activities launched so far: Robolectric leaves an earlier test's activities resumed, their work still running. */
    private val launched = mutableListOf<ArticleListActivity>()

    fun launch(online: Boolean = true, intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): ActivityController<ArticleListActivity> {
        val app = RuntimeEnvironment.getApplication()
        // An earlier test's activity would hand a late sync result to this test's app (JpApplication.instance), as on a first start's success.
        launched.removeAll { earlier -> (earlier.application !== app).also { if (it) earlier.lifecycleScope.cancel() } }
        online(online)
        // The service is only created, not started; its onBind result is the binder the activity
        // receives.
        val service = Robolectric.buildService(PodcastService::class.java).create().get()
        // Registered before the activity is built, so a bindService call made while setup() drives
        // it through create, start and resume is answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PodcastService::class.java), service.onBind(PodcastService.createIntent(app))
        )
        // setClass changes the passed Intent itself and keeps its action, categories and extras,
        // so a custom intent still lands on ArticleListActivity.
        return Robolectric.buildActivity(ArticleListActivity::class.java, intent.setClass(app, ArticleListActivity::class.java)).setup()
            .also { launched += it.get() }
    }

    /** Runs the main looper until [done] holds (or 30 s pass); returns whether it held. */
    fun idleUntil(done: () -> Boolean): Boolean {
        // A real-time deadline, because idle() runs only what is already due and work from other
        // threads needs wall-clock time to arrive; done() is checked after every idle, so a
        // condition already true returns after one pass.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The visible texts under [view], in order, after a layout pass as the device's next frame makes. */
    fun texts(view: View): List<String> {
        val root = view.rootView
        // A fixed 1080 x 1920 px exact size; a RecyclerView under the root adds only the children
        // its layout manager places within that area, so rows beyond it give no texts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return visibleTexts(view)
    }

    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A GONE or INVISIBLE group returns nothing for its whole subtree, and a blank text gives
        // no entry, so an empty title adds no empty string.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first TextView under [view] whose text is [text]. */
    fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the nearest view with a click listener around the text [text], then lets the rows' shared 800 ms tap throttle run out. */
    fun tap(root: View, text: String) {
        // A missing text fails at the !!, and a text with no clickable ancestor fails once the
        // climb passes the top View.
        var view = find(root, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // Also runs whatever the click posted within that second, such as a screen change, before
        // the caller reads the UI.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** The front page list's visible texts (empty while there is no list). */
    fun listTexts(activity: ArticleListActivity): List<String> =
        activity.findViewById<RecyclerView?>(R.id.articleListRecyclerView)?.let { texts(it) } ?: emptyList()
}
