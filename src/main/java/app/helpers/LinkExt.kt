/*
 * Opens a link from any view with a default-styled Custom Tabs intent, started from the view's own
 * context.
 */
package app.helpers

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens [url] in a Custom Tab, as the app opens its login page; without a Custom Tabs browser the
 * intent still goes to any app that views the url.
 */
fun View.openLink(url: String) {
    CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
}
