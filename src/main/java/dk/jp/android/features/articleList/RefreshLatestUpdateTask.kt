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
            activity.currentFragment as? ArticleListFragment
        activity.articleListViewModel()
            .refresh(articleListFragment?.getCurrentSectionUrl(), true)
        activity.showSyncErrorFor(source, R.string.latest_update_time)
    }
}
