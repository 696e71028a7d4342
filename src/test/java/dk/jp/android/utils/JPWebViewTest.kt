package dk.jp.android.utils

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart
import testsupport.LocalServer

/** The article's web view: what it loads for HTML blocks and for pages at a URL. */
@RunWith(RobolectricTestRunner::class)
class JPWebViewTest {
    @Test
    fun aViewThatShowedAnHtmlBlockTreatsALaterUrlAsAPage() {
        AppStart.online(false)
        val view = JPWebView(RuntimeEnvironment.getApplication(), null).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
        view.loadHtmlContent("<p>Blok</p>")
        view.loadUrlContent("https://e.x/page")
        // Offline, a page is not loaded (the error shows instead), and pages use the cache as usual.
        assertEquals(listOf(null, WebSettings.LOAD_DEFAULT), listOf(shadowOf(view).lastLoadedUrl, view.settings.cacheMode))
    }

    @Test
    fun backInTheFullscreenViewTellsTheWebClientOnce() {
        val server = LocalServer.bff()
        try {
            val activity = AppStart.launch().get()
            var hidden = 0
            val fragment = FullscreenDialogFragment.newInstance(FrameLayout(activity), WebChromeClient.CustomViewCallback { hidden++ })
            activity.supportFragmentManager.beginTransaction().add(fragment, "FULLSCREEN_DIALOG_FRAGMENT_TAG").commitNow()
            fragment.dialog!!.onBackPressed()
            assertTrue(AppStart.idleUntil { !fragment.isAdded })
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, hidden)
        } finally {
            server.close()
        }
    }
}
