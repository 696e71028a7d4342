/*
 * Only forwards the sync method and the no-internet message to the activity's
 * showMessageUnlessOffline. No section is refreshed.
 */
package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import app.repository.SyncMethod

class RefreshNoInternetTask(
    private val activity: ArticleListActivity,
    private val source: SyncMethod
) {

    suspend fun run(scope: CoroutineScope) {
        activity.showMessageUnlessOffline(source, R.string.loading_no_internet)
    }
}
