package dk.jp.android.utils

import android.view.ViewGroup
import android.webkit.WebSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart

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
}
