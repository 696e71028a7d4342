/*
 * Keeps a list of tabs and the index of the tab to open first, which starts at 0.
 */
package app.ui.content

import com.usercentrics.sdk.models.settings.LinkType
import java.util.concurrent.atomic.AtomicReference

class TabNavigator(
    val tabs: List<TabItem>,
    private val tabIndexForLink: ((LinkType) -> Int?)? = null
) {
    private val _initialTabIndex: AtomicReference<Int> = AtomicReference(0)

    fun getInitialTabIndex(): Int {
        return _initialTabIndex.get()
    }

    fun updateTabIndex(link: LinkType) {
        // If no mapping function was given, or it returns null for this link, the stored index
        // stays the same.
        tabIndexForLink?.invoke(link)?.let { _initialTabIndex.set(it) }
    }
}
