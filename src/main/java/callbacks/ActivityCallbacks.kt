package callbacks

/**
 * What the main activity offers its drawer and fragments: the screens the drawer header and the
 * reading-list item open, the drawer itself, login and the loading screen's retry.
 */
interface ActivityCallbacks {
    fun onRetry()
    fun onReadingListClicked(article: String?)
    fun onSearchClicked()
    fun onSettingsClicked()
    fun checkAuthentication()
    fun closeDrawer()
}
