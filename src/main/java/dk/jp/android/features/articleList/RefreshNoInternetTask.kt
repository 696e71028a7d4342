package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import repository.DataSource

class RefreshNoInternetTask(
    private val activity: ArticleListActivity,
    private val source: DataSource
) {

    suspend fun run(scope: CoroutineScope) {
        // No refresh is attempted without internet; only the error is shown.
        activity.showSyncErrorFor(source, R.string.loading_no_internet)
    }
}
