/*
 * The main activity implements this contract so that fragments can trigger its navigation, drawer
 * and login actions without knowing the activity class.
 */
package callbacks

/**
 * What the main activity offers its fragments beyond the drawer and auth contracts: Retry on the
 * loading screen, the reading list, search and settings screens, the drawer and login/logout.
 */
interface ActivityCallbacks {
    fun onRetry()
    fun onReadingListClicked(title: String?)
    fun onSearchClicked()
    fun onSettingsClicked()
    fun closeDrawer()
    fun checkAuthentication()
}
