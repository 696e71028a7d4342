/*
 * Turns the initial sync result into UI feedback. OK records appInitiated in shared preferences
 * and launches the home screen in the given scope. Cache, no-network, general-error and timeout
 * results each set a matching message on the loading screen.
 */
package dk.jp.android.features.articleList

import dk.jp.android.app.JpApplication
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.repository.SyncResult

class InitialDataStatusHandler(
    private val status: SyncResult?,
    private val activity: ArticleListActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A null status, or any value not listed, does nothing.
        when (status) {
            SyncResult.OK -> {
                JpApplication.instance.sharedPreferences.edit()
                    .putBoolean("appHasBeenInitiated", true)
                    .apply()
                // launch returns at once, so invoke finishes before the home list appears.
                scope.launch {
                    InitialDataOkHandler(activity)(this)
                }
            }
            SyncResult.CACHE -> activity.setLoadingScreenErrorText(R.string.loading_cache)
            SyncResult.NO_NET -> activity.setLoadingScreenErrorText(R.string.loading_no_internet)
            SyncResult.GENERAL_ERROR, SyncResult.TIMEOUT -> {
                // Both error results check Play Services before showing the general error text.
                activity.isPlayServicesAvailable()
                activity.setLoadingScreenErrorText(R.string.loading_general_error)
            }
            else -> Unit
        }
    }
}
