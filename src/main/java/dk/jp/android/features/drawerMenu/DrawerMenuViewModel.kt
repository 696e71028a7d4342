/*
 * Receives menu data from the repository through ResultCallback and prepends the default entries:
 * login first, then a debug entry when debug_menu_enabled is set. It keeps only items whose type
 * matches the menu whitelist resource and posts the result to the LiveData that DrawerMenuFragment
 * observes. A null result is only logged, so observers keep the previous list.
 */
package dk.jp.android.features.drawerMenu

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.auth2.AuthCallbacks
import app.base.AuthViewModel
import app.callback.ResultCallback
import app.config.AuthConstants
import dagger.hilt.android.lifecycle.HiltViewModel
import dk.jp.android.app.JpApplication
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.getSimpleClassName
import app.helpers.containsIgnoreCase
import java.lang.ref.WeakReference
import javax.inject.Inject
import app.menu.MenuData
import app.repository.CommonRepositoryContract

@HiltViewModel
internal class DrawerMenuViewModel @Inject constructor(
    firestoreRepo: CommonRepositoryContract,
    authManager: AuthCallbacks,
    localBroadcastManager: LocalBroadcastManager
) : AuthViewModel(authManager, localBroadcastManager), ResultCallback {
    /**
     * appContext is a getter with no backing field, so it can be read here even though it is
     * declared further down.
     */
    private val menuWhiteList: Array<String> =
        appContext.resources.getStringArray(R.array.menu_white_list)
    private val menuLiveData = MutableLiveData<List<SectionsItem>>()
    /**
     * These instances are added to every posted list and pass the same whitelist filter as the
     * rest, so the login entry can be dropped too.
     */
    private val defaultItems: MutableList<SectionsItem> = mutableListOf(
        SectionsItem(
            type = "blank_login",
            title = appContext.getString(R.string.login)
        )
    )
    private val appContext: Context
        private get() = JpApplication.instance.applicationContext

    init {
        // The repository holds this view model only weakly.
        firestoreRepo.setMenuChangedListener(WeakReference(this))
        if (AuthConstants.debug_menu_enabled) {
            defaultItems += SectionsItem(type = "blank_debug", title = "DEBUG")
        }
    }

    val sectionsLiveData: LiveData<List<SectionsItem>>
        get() = menuLiveData

    override fun onResult(menuData: MenuData?) {
        if (menuData == null) {
            JPLog.logInfo(getSimpleClassName(), "GOT AN EMPTY MENU")
        } else {
            JPLog.logInfo(getSimpleClassName(), "GOT A NEW MENU..... $menuData")
            val menuList = mutableListOf<SectionsItem>().apply {
                addAll(defaultItems)
                // When sections is null, only the default items go through the filter.
                menuData.sections?.let(::addAll)
            }

            val iterator: Iterator<SectionsItem> = menuList.iterator()
            val filteredMenuList = mutableListOf<SectionsItem>()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (menuWhiteList.containsIgnoreCase(item.type)) {
                    filteredMenuList.add(item)
                }
            }
            // The repository calls this from its IO thread, so the list is posted to the main thread.
            menuLiveData.postValue(filteredMenuList)
        }
    }
}
