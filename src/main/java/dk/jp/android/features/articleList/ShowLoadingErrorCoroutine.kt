/*
 * Bundles an activity and a sync target so that suspending code can later report the general
 * loading error for that target.
 */
package dk.jp.android.features.articleList

import dk.jyllandsposten.finans.R
import app.repository.SyncMethod

internal class ShowLoadingErrorCoroutine(
    private val activity: ArticleListActivity,
    private val target: SyncMethod
) {
    suspend fun invoke() {
        activity.showMessageUnlessOffline(target, R.string.loading_general_error)
    }
}
