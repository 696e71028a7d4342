/*
 * Fetches and activates Firebase Remote Config, turns matching JSON entries into OneTimeDialog
 * objects and shows the eligible ones one after another as alert dialogs. Parsed dialogs are
 * filtered by their start/end window and by the shown-set in DialogPreferences, then sorted by
 * priority. Each dismissal marks that dialog as shown and opens the next one from the same
 * iterator. A companion flag shared by all instances keeps a second fetch from starting while one
 * is pending.
 */
package app.remoteconfig

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.config.AuthConstants
import app.helpers.coroutineScope
import app.onetimedialog.OneTimeDialog
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class OneTimeDialogService(val remoteConfig: FirebaseRemoteConfig) {
    private val crashlytics = Firebase.crashlytics
    private val dialogStore = DialogPreferences()

    fun showOneTimeDialogs(parentReference: WeakReference<AppCompatActivity>) {
        // The start and end strings in the JSON must match this pattern, which has minute
        // precision and no seconds or time zone.
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm")
                .create()

        val handler = ExceptionHandler(this)
        // If the activity has already been collected, nothing is launched and the flag stays
        // untouched.
        val activity = parentReference.get() ?: return
        activity.coroutineScope.launch(Dispatchers.Main + handler) {
            // The flag is read and set on the main dispatcher, and the Task listeners that clear
            // it also run on the main thread by default.
            if (!fetchInProgress) {
                fetchInProgress = true
                remoteConfig.fetchAndActivate()
                    .addOnSuccessListener { onFetchSuccess(gson, parentReference, it) }
                    .addOnFailureListener { onFetchFailure(it) }
            }
        }
    }

    private fun showDialogs(iterator: Iterator<OneTimeDialog>, reference: WeakReference<AppCompatActivity>) {
        if (!iterator.hasNext()) return

        val dialog = iterator.next()
        val activity = reference.get()
        // If the activity is not a resumed ArticleListActivity, the chain stops here. The dialog
        // just taken from the iterator is not marked, so it can show again after a later fetch.
        if ((activity as? ArticleListActivity)?.isActivityResumed?.get() != true) return

        reference.get()?.let {
            AlertDialog.Builder(it)
                    .setTitle(dialog.title)
                    .setMessage(dialog.body)
                    .setPositiveButton(JpApplication.getInstance().applicationContext.getString(R.string.okay_button), null)
                    .setCancelable(false)
                    .setOnDismissListener { onDialogDismissed(dialog, iterator, reference, it) }
                    .create().show()
        }
    }

    private fun onDialogDismissed(dialog: OneTimeDialog, iterator: Iterator<OneTimeDialog>, reference: WeakReference<AppCompatActivity>, dialogInterface: DialogInterface?) {
        // Marking happens on dismissal, not on display, so a dialog that was shown but never
        // dismissed is offered again later.
        dialogStore.markDialogShown(dialog.uuid)
        showDialogs(iterator, reference)
    }

    private fun onFetchSuccess(gson: Gson, reference: WeakReference<AppCompatActivity>, activated: Boolean) {
        // The flag is false when no newly fetched values were activated. In that case, no dialogs
        // are shown for this call.
        if (!activated) {
            fetchInProgress = false
            return
        }

        // Only the exact key "one_time_message_privacypolicy" survives, and only while
        // usercentricsEnabled is true. A key such as "one_time_message_other" is always dropped.
        val enabledAndActiveDialogIterator = remoteConfig.getKeysByPrefix("one_time_message").asSequence()
                .filter {
                    // Only the privacy policy dialog is shown, and only when Usercentrics is enabled
                    AuthConstants.usercentricsEnabled &&
                        it == "one_time_message_privacypolicy"
                }
                .map { remoteConfig[it].asString() }
                .mapNotNull {
                    // A value that Gson cannot parse is logged to Crashlytics and skipped, so it
                    // does not stop the remaining dialogs.
                    try {
                        gson.fromJson<OneTimeDialog>(it, object : TypeToken<OneTimeDialog>() {}.type)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, OneTimeDialogLog.TAG, e, "")
                        null
                    }
                }
                .filter { Date() > it.start && Date() < it.end }
                .filter { dialogStore.shouldShowDialog(it.uuid) }
                .sortedByDescending { it.priority }
                .iterator()

        showDialogs(enabledAndActiveDialogIterator, reference)
        // show() does not block, so the flag is cleared right after the first dialog opens. A new
        // fetch can then start while dialogs are still on screen.
        fetchInProgress = false
    }

    private fun onFetchFailure(exception: Exception) {
        JPLog.logError(OneTimeDialogLog.TAG, "Failed to fetch statusMessage: $exception")
        fetchInProgress = false
    }

    companion object {
        /**
         * Kept in the companion, so the guard applies across all service instances.
         */
        private var fetchInProgress = false
    }

    /**
     * Logs exceptions thrown inside the launched coroutine. Errors from the Task listeners run
     * outside that coroutine and are not seen here.
     */
    private class ExceptionHandler(private val service: OneTimeDialogService) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            JPLog.logException(service.crashlytics, OneTimeDialogLog.TAG, exception, "fetch failed: ")
        }
    }
}
