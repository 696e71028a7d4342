/*
 * Downloads a podcast show's episodes on the IO dispatcher through DownloadEpisodesTask. On
 * success it shows them in the activity under the section item's title. When the download yields
 * null, it shows a no-internet snackbar instead.
 */
package dk.jp.android.features.articleList

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.coroutineScope
import app.helpers.simpleClassName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl

class ShowEpisodesLoader(
    private val url: HttpUrl,
    private val activity: ArticleListActivity,
    private val item: SectionsItem
) {

    suspend fun load(scope: CoroutineScope) {
        try {
            // The download runs in JpApplication's coroutine scope, not the scope argument, and is
            // awaited here, so load suspends until it ends.
            val result = JpApplication.instance.coroutineScope
                .async(Dispatchers.IO) { DownloadEpisodesTask(url).download() }
                .await()
            when (result) {
                // Null covers every download failure, including HTTP and parse errors, not only a
                // missing network.
                null ->
                    activity.showSnackbar(R.string.loading_no_internet)
                else ->
                    activity.showPodcastList(item.title, result)
            }
        } catch (e: Exception) {
            // Exceptions from awaiting or from showing the result are logged and recorded, not
            // rethrown.
            JPLog.logDebug(activity.simpleClassName, e.toString())
            Firebase.crashlytics.recordException(e)
        }
    }
}
