/*
 * Shows a long-duration snackbar whose text can wrap onto several lines.
 */
package snackbar

import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

class SnackbarHelper {
    fun showSnackbar(parentRef: WeakReference<CoordinatorLayout>?, message: String) {
        // Nothing is shown when the reference is null or its layout has already been collected.
        parentRef?.get()?.let { coordinatorLayout ->
            val snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
            val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text) as TextView
            textView.isSingleLine = false
            snackbar.show()
        }
    }
}
