/*
 * Reloads the section shown in the main fragment. It then passes the sync method and the
 * latest_update_time message to the activity's showMessageUnlessOffline.
 */
package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import app.repository.SyncMethod

class RefreshLatestUpdateTask(
    private val activity: ArticleListActivity,
    private val source: SyncMethod
) {

    suspend fun run(scope: CoroutineScope) {
        val articleListFragment =
            activity.findMainFragment() as? ArticleListFragment
        activity.weakArticleListViewModel.get()!!
            .refreshSection(articleListFragment?.currentSectionUrl)
        activity.showMessageUnlessOffline(source, R.string.latest_update_time)
    }
}
