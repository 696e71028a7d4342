/*
 * Shows the app's version name as the summary of a preference that uses its own layout.
 */
package dk.jp.android.features.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import dk.jp.android.app.JpApplication
import dk.jyllandsposten.finans.R

/**
 * Preference that shows the app's version.
 */
class VersionPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    init {
        layoutResource = R.layout.preference_version

        // Set once at construction from JpApplication.versionName.
        summary = JpApplication.versionName
    }
}
