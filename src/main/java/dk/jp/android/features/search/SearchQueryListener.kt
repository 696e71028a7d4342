/*
 * Passes a submitted search string to the activity's search view model and hides the keyboard;
 * changes to the typed text are ignored.
 */
package dk.jp.android.features.search

import androidx.appcompat.widget.SearchView
import app.helpers.name as getFragmentName
import app.helpers.nullIfBlank
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog

class SearchQueryListener(val fragment: SearchFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        // Null or blank submissions end here, and no search runs.
        val searchString = query?.nullIfBlank() ?: return true
        try {
            val activity = fragment.articleListActivity
            if (activity != null) {
                activity.weakSearchViewModel.get()?.handleSearchQuery(searchString)
                activity.toolbarLayout?.run {
                    activity.hideKeyboard(search)
                }
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, fragment.getFragmentName, e)
        }
        // Returning true marks the submit as handled, so the search view skips its default action,
        // even when the query was blank or the search threw.
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean = true
}
