/*
 * Builds the navigation drawer's menu from the section list published by DrawerMenuViewModel and
 * passes taps on to a host that implements DrawerMenuCallbacks, which is held through a
 * WeakReference. onAttach stores the host, and onCreateView inflates the binding, wires the two
 * header buttons and starts observing. Each sections emission rebuilds the menu together with a
 * parallel list whose index is the menu item id. Each user-access emission rewrites the login
 * entry's title and the header. onDestroyView drops the observers and the binding, and onDetach
 * drops the host.
 */
package dk.jp.android.features.drawerMenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.binding.DrawerHeaderBinding
import app.ui.binding.DrawerMenuBinding
import com.google.android.material.navigation.NavigationView
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.name as fragmentName
import app.helpers.getSimpleClassName
import app.helpers.nullIfBlank
import app.helpers.nullIfEmpty
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DrawerMenuFragment : Hilt_DrawerMenuFragment() {
    private var _binding: DrawerMenuBinding? = null
    private var listener: WeakReference<DrawerMenuCallbacks>? = null
    private val viewModel by viewModels<DrawerMenuViewModel>()
    private var sections: List<SectionsItem> = listOf()

    interface DrawerMenuListener

    /**
     * Yields a binding only when header 0 exists and is a LinearLayoutCompat; otherwise it is null
     * and header wiring and updates are skipped.
     */
    private val NavigationView.headerBinding: DrawerHeaderBinding?
        get() = getHeaderView(0)
            ?.let { it as? LinearLayoutCompat }
            ?.let { DrawerHeaderBinding.bind(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement DrawerMenuListener or attaching fails, but the listener is only
        // stored when it also implements DrawerMenuCallbacks; otherwise taps reach no callback.
        if (context is DrawerMenuListener) {
            (context as? DrawerMenuCallbacks)
                ?.let { WeakReference(it) }
                ?.let(::setListener)
        } else {
            throw RuntimeException("$context must implement DrawerMenuListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel.viewModelScope.launch {
            JPLog.logInfo(
                fragmentName,
                "Initializing ${viewModel.getSimpleClassName()}"
            )
        }
        val binding = DrawerMenuBinding.inflate(inflater, container, false)
        _binding = binding
        // Both header buttons call the host and then close the drawer.
        binding.navigationView.headerBinding?.run {
            firstButton.setOnClickListener {
                listener?.get()
                    ?.onPrimaryActionClicked()
                articleListActivity?.closeDrawer()
            }
            secondButton.setOnClickListener {
                listener?.get()
                    ?.onSecondaryActionClicked()
                articleListActivity?.closeDrawer()
            }
        }
        // Observation starts here, so both LiveData sources are bound to this view's lifecycle
        // owner.
        observeViewModel()
        return binding.root
    }

    private fun observeViewModel() {
        viewModel.sectionsLiveData.observe(viewLifecycleOwner) { sectionsItems ->
            populateMenu(sectionsItems)
        }
        viewModel.userAccess.observe(viewLifecycleOwner) {
            updateLoginTitle()
            _binding?.navigationView?.run { headerBinding?.run(::updateHeader) }
        }
    }

    private fun populateMenu(sectionsItems: List<SectionsItem>) {
        // Nothing to populate without a view
        val binding = _binding ?: return

        // The menu item id is the index into this list, so itemId must equal newMenuItems.size
        // whenever an entry is added to both.
        val newMenuItems: MutableList<SectionsItem> = ArrayList()
        binding.navigationView.getMenu().clear()

        var itemId = 0
        var groupId = 0
        for (i in sectionsItems.indices) {
            // A podcast entry becomes one plain item and never opens a group; its children are not
            // listed.
            if ("podcast_menuitem" == sectionsItems[i].type) {
                val children: List<SectionsItem>? = sectionsItems[i].children
                if (children == null) {
                    continue
                }
                val items =
                    children.filter { it.type == "podcast_show" }
                // Only podcast_show children count, so a podcast entry whose children are all of
                // other types is left out.
                val nonEmptyItems = items.nullIfEmpty() ?: continue // skip if no items

                binding.navigationView.getMenu().add(groupId, itemId, 0, sectionsItems[i].title)
                // With exactly one show, the entry maps to that show, so a tap goes to
                // onPodcastShowClicked instead of onPodcastMenuItemClicked.
                newMenuItems.add(
                    if (nonEmptyItems.size == 1) nonEmptyItems[0] else sectionsItems[i]
                )
                itemId++
            } else {
                val children: List<SectionsItem>? = sectionsItems[i].children
                if (children != null && children.isNotEmpty()) {
                    // Trace for [login, A(a1, a2), B]: login gets id 0 in group 0, A's submenu
                    // gets id 1 in group 0 and leaves groupId 1, a1 and a2 get ids 2 and 3 in
                    // group 1, and B starts group 2 with id 4.
                    val subMenu =
                        binding.navigationView.getMenu()
                            .addSubMenu(groupId++, itemId++, 0, sectionsItems[i].title)
                    if (subMenu != null) {
                        newMenuItems.add(sectionsItems[i])
                        for (child in children) {
                            subMenu.add(groupId, itemId, 0, child.title)
                            newMenuItems.add(child)
                            itemId++
                        }
                    }
                } else {
                    // A plain item starts a new group when it follows the login item or a section
                    // that had children, so it does not share a group with them.
                    if (i > 0 && ("blank_login" == sectionsItems[i - 1]
                            .type || !sectionsItems[i - 1]
                            .children
                            .isNullOrEmpty())
                    ) {
                        groupId++
                    }
                    binding
                        .navigationView
                        .getMenu()
                        .add(groupId, itemId, 0, sectionsItems[i].title)
                    newMenuItems.add(sectionsItems[i])
                    itemId++
                }
            }
        }
        // Must be set before updateLoginTitle, which searches this list for the login item.
        sections = newMenuItems
        updateLoginTitle()
        binding.navigationView.run { headerBinding?.run(::updateHeader) }
        // The lambda captures this build's list, and the item id indexes straight into it;
        // returning true marks the selection as handled.
        binding.navigationView.setNavigationItemSelectedListener { menuItem ->
            val item = newMenuItems[menuItem.getItemId()]
            onMenuItemSelected(item)
            true
        }
    }

    private fun onMenuItemSelected(item: SectionsItem) {
        when (item.type) {
            "service_page_3", "service_page_2", "service_page" -> listener?.get()
                ?.onServicePageClicked(item)

            "podcast_show" -> listener?.get()?.onPodcastShowClicked(item)

            "blank_debug" -> listener?.get()?.onDebugItemClicked(item.title)

            "blank_login" -> articleListActivity?.checkAuthentication()

            "blank_reading_list", "blank_reading_list_2" -> listener?.get()
                ?.onSectionTitleClicked(item.title)

            "podcast_menuitem" -> listener?.get()?.onPodcastMenuItemClicked(item)

            else -> listener?.get()?.onItemClicked(item)
        }
        // The drawer closes after every dispatch, including the login check.
        articleListActivity?.closeDrawer()
    }

    private fun updateLoginTitle() {
        // This returns without effect until a menu containing the login item has been built, or
        // when the whitelist dropped that item.
        val sectionsItem = sections.firstOrNull { it.type == "blank_login" } ?: return
        viewModel.userAccess.value?.let {
            // The title is written onto the SectionsItem itself; the view model reuses that same
            // instance on every menu result, so the text carries over to later rebuilds.
            sectionsItem.title = if (it.isLoggedIn) {
                context?.getString(R.string.logout)
            } else {
                context?.getString(R.string.login)
            }
            // Menu item 0 is rewritten because the view model places the login item first.
            _binding?.navigationView?.menu?.getItem(0)?.setTitle(sectionsItem.title)
        }
    }

    fun setListener(listener: WeakReference<DrawerMenuCallbacks>?) {
        this.listener = listener
    }

    private fun updateHeader(header: DrawerHeaderBinding) {
        viewModel.userAccess.value?.let {
            header.nameView.apply {
                text = when {
                    // A logged-in user is shown by name, falling back to email when the name is
                    // null or blank; a logged-out user gets no text.
                    it.isLoggedIn -> it.nameOfUser?.nullIfBlank() ?: it.emailOfUser
                    else -> null
                }
                header.loginContainer.run {
                    when {
                        // The login container is hidden whenever the name text ends up blank, and
                        // shown along with the name otherwise.
                        text.isNullOrBlank() -> isVisible = false
                        else -> {
                            this@apply.visibility = View.VISIBLE
                            isVisible = true
                        }
                    }
                }
            }
            header.ipAccessView.visibility = if (it.hasIPAccess) View.VISIBLE else View.GONE
        }
    }

    interface DrawerMenuCallbacks {
        fun onItemClicked(item: SectionsItem?)
        fun onPodcastShowClicked(item: SectionsItem?)
        fun onPodcastMenuItemClicked(item: SectionsItem?)
        fun onServicePageClicked(item: SectionsItem?)
        fun onPrimaryActionClicked()
        fun onSectionTitleClicked(title: String?)
        fun onSecondaryActionClicked()
        fun onDebugItemClicked(title: String?)
    }

    override fun onDestroyView() {
        // Observers and the binding are cleared before super, so later callbacks find a null
        // binding and return.
        viewModel.sectionsLiveData.removeObservers(viewLifecycleOwner)
        viewModel.userAccess.removeObservers(viewLifecycleOwner)
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops callbacks from reaching a host this fragment has left.
        listener = null
    }

    fun openLatestNews() {
        // This acts as if the latest-news entry had been tapped; it does nothing if the current
        // list has no such entry.
        sections.firstOrNull { it.type == "blank_latest_news" }?.let(::onMenuItemSelected)
    }
}
