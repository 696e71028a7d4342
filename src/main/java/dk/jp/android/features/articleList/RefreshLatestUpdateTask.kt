package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import repository.DataSource

class RefreshLatestUpdateTask(
    private val activity: ArticleListActivity,
    private val source: DataSource
) {

    suspend fun run(scope: CoroutineScope) {
        val articleListFragment =
            activity.currentFragment as? ArticleListFragment
        activity.articleListViewModel()
            .refresh(articleListFragment?.getCurrentSectionUrl(), true)
        activity.showSyncErrorFor(source, R.string.latest_update_time)
    }
}
