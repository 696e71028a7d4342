package app.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import app.helpers.withAdjustedConfiguration

open class BaseActivity : AppCompatActivity() {

    override fun getBaseContext(): Context {
        // Every base context read goes through withAdjustedConfiguration, not only the one
        // attached at creation.
        return super.getBaseContext().withAdjustedConfiguration()
    }

    /**
     * Hides soft keyboard, achieves nothing if the keyboard is not showing.
     */
    fun hideKeyboard(view: View?) {
        // A null view has no window token, so nothing happens.
        if(view == null) return
        getInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows soft keyboard without a focus delay.
     */
    fun showKeyboard(view: View) {
        getInputMethodManager()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Shorthand for method that needs to expose null for input method manager
     */
    fun getInputMethodManager(): InputMethodManager? {
        // Null when the service is unavailable or of another type.
        return getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }
}
