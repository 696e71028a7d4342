/*
 * Shows the article list home after InitialDataStatusHandler sees an OK sync result.
 */
package dk.jp.android.features.articleList

import kotlinx.coroutines.CoroutineScope

class InitialDataOkHandler(
    private val activity: ArticleListActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.showArticleListHome()
    }
}
