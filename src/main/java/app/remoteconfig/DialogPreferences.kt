/*
 * Keeps a persisted set of dialog UUIDs in the app's default SharedPreferences, so that each
 * one-time dialog can be checked before showing and recorded after it is dismissed.
 */
package app.remoteconfig

import android.content.SharedPreferences
import dk.jp.android.app.JpApplication

class DialogPreferences {
    fun getPreferences(): SharedPreferences = JpApplication.getInstance().defaultPreferences

    companion object {
        private const val PREFERENCES_DIALOG_LIST_KEY = "one_time_dialog_list"
    }

    fun shouldShowDialog(dialogUUID: String): Boolean {
        val preferences = getPreferences()
        val dialogList = preferences.getStringSet(PREFERENCES_DIALOG_LIST_KEY, null)
        // Before any dialog was ever marked, the stored set is null, so every UUID counts as not
        // yet shown.
        return !(dialogList?.contains(dialogUUID) ?: false)
    }

    fun markDialogShown(dialogUUID: String) {
        val preferences = getPreferences()
        // The set returned by SharedPreferences must not be modified in place, so it is copied
        // before adding; commit writes synchronously.
        val dialogList = preferences.getStringSet(PREFERENCES_DIALOG_LIST_KEY, emptySet())?.toMutableSet()
        dialogList?.add(dialogUUID)
        preferences.edit().putStringSet(PREFERENCES_DIALOG_LIST_KEY, dialogList).commit()
    }
}
