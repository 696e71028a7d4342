/*
 * Runs the first data load. An offline refresh is awaited first, then the home list is optionally
 * shown and an online refresh with fallback is optionally started.
 */
package dk.jp.android.features.articleList

import app.repository.SyncMethod

class InitialDataLoader(
    private val activity: ArticleListActivity,
    private val showHome: Boolean,
    private val skipRefresh: Boolean
) {

    suspend operator fun invoke() {
        // Throws if the weakly held view model has already been cleared.
        activity.weakArticleListViewModel.get()!!.refreshWith(SyncMethod.OFFLINE).await()
        if (showHome)
            activity.showArticleListHome()
        if (!skipRefresh)
            activity.refreshData(SyncMethod.ONLINE_WITH_FALLBACK)
    }
}
