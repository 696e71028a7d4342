package dialog

import android.app.AlertDialog
import android.content.Context
import settings.PredefinedUIStorageInformationButtonInfo

/** The cookie (storage) information of one service. */
class CookiesDialog(private val target: PredefinedUIStorageInformationButtonInfo) {
    fun show(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(target.label)
            .setMessage(target.url)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
