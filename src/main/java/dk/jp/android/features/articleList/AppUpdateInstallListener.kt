/*
 * Reacts to Play in-app update install progress for the article list activity. A finished download
 * asks the activity to show its update-ready snackbar.
 */
package dk.jp.android.features.articleList

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class AppUpdateInstallListener(
    private val activity: ArticleListActivity
) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        // A completed install resets the activity's updateReadyShown flag and removes this
        // listener from the update manager. Every other status is ignored.
        when (state.installStatus()) {
            InstallStatus.INSTALLED -> {
                activity.updateReadyShown.set(false)
                activity.appUpdateManager.unregisterListener(this)
            }
            InstallStatus.DOWNLOADED -> {
                activity.showUpdateReadySnackbar()
            }
        }
    }
}
