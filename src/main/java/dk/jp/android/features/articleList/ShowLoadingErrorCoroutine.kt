package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import sync.SyncTarget

internal class ShowLoadingErrorCoroutine(
    private val activity: ArticleListActivity,
    private val target: SyncTarget
) {
    suspend fun invoke() {
        // Every load failure for this target shows the same general error text, whatever the
        // cause.
        activity.showSyncErrorFor(target, R.string.loading_general_error)
    }
}
