/*
 * Shows one service's device-storage disclosures in an alert dialog titled with the target's
 * label. show fetches and formats the disclosures on a new thread, then posts the dialog to the
 * main looper, where views must be built.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import consent.layer.UiManager
import settings.PredefinedUIStorageInformationButtonInfo
import kotlin.concurrent.thread

/** The cookie (device storage) information of one service, fetched from its disclosure URL. */
class CookiesDialog(private val target: PredefinedUIStorageInformationButtonInfo) {
    fun show(context: Context) {
        val fetcher = UiManager.getCookieInformation()
        val main = Handler(Looper.getMainLooper())
        thread {
            // A failed fetch shows the URL the information would have come from.
            val text = runCatching {
                // Each disclosure becomes one bullet line of only its present fields, with
                // maxAgeSeconds cut to whole days. For example, name "a" with 172800 seconds and
                // nothing else gives "• a · 2 d".
                fetcher.fetch(target.url).disclosures.joinToString("\n") { disclosure ->
                    listOfNotNull(
                        disclosure.name ?: disclosure.identifier,
                        disclosure.type,
                        disclosure.domain,
                        disclosure.maxAgeSeconds?.let { "${it / 86400} d" },
                        disclosure.description,
                    ).joinToString(" · ", prefix = "• ")
                }
            }.getOrElse { target.url }
            main.post {
                AlertDialog.Builder(context)
                    .setTitle(target.label)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
