/*
 * Shows one section's articles in a RecyclerView inside a pull-to-refresh layout, fed by LiveData
 * from the view model reached through articleListActivity. A drawer menu tap goes through
 * onItemClicked and selectSection, which store the section's URL, type and title, clear the list
 * and start loadSection on the IO dispatcher. The result comes back through the articleList
 * observer, which fills the adapter, updates the toolbar and menu, and fades the list in. The
 * adapter and the section fields outlive the view: onDestroyView saves the scroll state into
 * savedState, and the next onCreateView restores it. Atomic flags keep onCreateView and onResume
 * from registering observers twice, and needsRefresh makes onResume run one forced load.
 */
package dk.jp.android.features.articleList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.articlelist.ArticleListAdapter
import app.articlelist.BaseArticleListAdapter
import snackbar.Result
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ArticleListBinding
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.PlaybackTracker
import app.helpers.fadeIn
import app.helpers.fadeOut
import app.helpers.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import articlelist.ArticleListContent
import app.repository.SyncMethod
import ui.stickyheader.StickyHeaderDecoration
import ui.stickyheader.StickyHeaderListener
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

@AndroidEntryPoint
class ArticleListFragment : Hilt_ArticleListFragment(), DrawerMenuFragment.DrawerMenuCallbacks {

    /**
     * Kept by the fragment rather than the view, so loaded content survives a view rebuild.
     * onDestroyView detaches it from the RecyclerView and onCreateView attaches it again.
     */
    private val adapter: BaseArticleListAdapter = ArticleListAdapter()
    /**
     * Null until a section is selected or restored. It decides whether the current section is the
     * start page or latest news.
     */
    var currentSectionUrl: String? = null
        private set
    private var sectionType: String? = null
    private var sectionTitle: String? = null

    @Inject
    lateinit var jpTracking: PlaybackTracker
    private lateinit var stickyHeaderItemDecoration: StickyHeaderDecoration
    private var binding: ArticleListBinding? = null
    /**
     * Set in onCreate and cleared by onResume's compareAndSet, so the forced load runs once.
     * onItemClicked sets it again when no activity is available to load with.
     */
    private val needsRefresh: AtomicBoolean = AtomicBoolean(false)
    /**
     * Bundle.EMPTY is compared by reference, so restoring happens only after onDestroyView has
     * swapped in a real bundle.
     */
    private var savedState: Bundle = Bundle.EMPTY
    /**
     * True once both view model observers are registered. It stays false if the view model is
     * unavailable, so the next onResume tries again.
     */
    private val observersAttached = AtomicBoolean(false)
    /**
     * Blocks re-entry while registration is in progress.
     */
    private val observersAttaching = AtomicBoolean(false)
    /**
     * Cleared on each attach, so onArticleListLoaded skips tracking for the first result delivered
     * to new observers.
     */
    private val observersWereAttached = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needsRefresh.set(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ArticleListBinding.inflate(inflater, container, false)
        // The list stays invisible until onArticleListLoaded fades it in after the first
        // successful result.
        binding!!.swipeRefresh.alpha = 0f
        binding!!.articleListRecyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.articleListRecyclerView.adapter = adapter
        // The cast requires the adapter to implement StickyHeaderListener, otherwise it throws
        // ClassCastException.
        stickyHeaderItemDecoration = StickyHeaderDecoration(
            WeakReference(binding!!.articleListRecyclerView),
            adapter as StickyHeaderListener
        )
        binding!!.articleListRecyclerView.addItemDecoration(stickyHeaderItemDecoration)
        // After the decoration has wrapped the list: this call fixes the layout's target child.
        binding!!.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        // A pull gesture asks articleListActivity to refresh; the spinner is then driven by
        // onSyncingChanged.
        binding!!.swipeRefresh.setOnRefreshListener { articleListActivity?.refreshData() }

        // On a first creation nothing is restored, and the section fields keep the values set by
        // onItemClicked, if any.
        if (savedState != Bundle.EMPTY) {
            binding!!.articleListRecyclerView.layoutManager?.onRestoreInstanceState(
                savedState.getParcelable(
                    "LAYOUTMANAGER_STATE_KEY"
                )
            )
            currentSectionUrl = savedState.getString("CURRENT_SECTION_URL_KEY")
            sectionType = savedState.getString("CURRENT_SECTION_MENU_ITEM_TYPE_KEY")
            sectionTitle = savedState.getString("SECTION_TITLE_KEY")
        }
        lifecycleScope.launch {
            articleListActivity?.updateToolbarTitle(sectionTitle, isCurrentSectionStartPage(), sectionType)
        }

        observeStickyHeader()
        // The observers of the previous view were removed in onDestroyView, so the flag is reset
        // to let them attach again to the new viewLifecycleOwner.
        observersAttached.set(false)
        attachViewModelObservers()
        return binding!!.root
    }

    override fun onDestroyView() {
        articleListActivity?.weakArticleListViewModel?.get()?.apply {
            articleList.removeObservers(viewLifecycleOwner)
            syncing.removeObservers(viewLifecycleOwner)
        }
        adapter.stickyHeaderShown.removeObservers(viewLifecycleOwner)
        // A fresh bundle replaces Bundle.EMPTY, which switches on the restore branch in the next
        // onCreateView.
        savedState = Bundle()
        savedState.putParcelable(
            "LAYOUTMANAGER_STATE_KEY",
            binding?.articleListRecyclerView?.layoutManager?.onSaveInstanceState()
        )
        savedState.putString("CURRENT_SECTION_URL_KEY", currentSectionUrl)
        savedState.putString("CURRENT_SECTION_MENU_ITEM_TYPE_KEY", sectionType)
        savedState.putString("SECTION_TITLE_KEY", sectionTitle)
        // Detaching the adapter and layout manager lets the longer-lived adapter drop its link to
        // the destroyed RecyclerView.
        binding?.articleListRecyclerView?.adapter = null
        binding?.articleListRecyclerView?.layoutManager = null
        binding = null
        articleListActivity?.updateDividerVisibility()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        articleListActivity?.let {
            it.weakArticleListViewModel.get()?.apply {
                // The flag written here is read back in onResume under "POSSIBLE_MISSING_DATA".
                refreshCache(WeakReference(it))
                updateMissingDataFlag()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        attachViewModelObservers()

        if (needsRefresh.compareAndSet(true, false))
            loadSectionContent(true)
        articleListActivity?.apply {
            weakArticleListViewModel?.get()?.apply {
                // If data may be missing and the LiveData has no value yet, the list is reloaded
                // from the offline source.
                val missingData : Boolean? = getSavedValue<Boolean>("POSSIBLE_MISSING_DATA")
                if( missingData == true && articleList.value == null) refreshData(SyncMethod.OFFLINE)
            }
            // getAndSet clears the pending flag, so an online refresh requested earlier runs only
            // once.
            if(updateInProgress.getAndSet(false)) refreshData(SyncMethod.ONLINE_WITH_FALLBACK)
            this@ArticleListFragment.adapter.notifyDataSetChanged()
        }

    }

    private fun attachViewModelObservers() {
        if (!observersAttached.get() && !observersAttaching.get()) {
            observersAttaching.set(true)
            observersWereAttached.set(false)
            articleListActivity?.weakArticleListViewModel?.get()?.apply {
                articleList.observe(viewLifecycleOwner) { result ->
                    onArticleListLoaded(result)
                }
                syncing.observe(viewLifecycleOwner) { isSyncing ->
                    onSyncingChanged(isSyncing)
                }
                observersAttached.set(true)
            }
            observersAttaching.set(false)
        }
    }

    private fun onSyncingChanged(isSyncing: Boolean) {
        lifecycleScope.launch {
            binding?.apply {
                // true shows the spinner; false stops it and enables the pull gesture again.
                if (isSyncing) binding?.swipeRefresh?.isRefreshing = true
                else {
                    binding?.swipeRefresh?.isRefreshing = false
                    binding?.swipeRefresh?.isEnabled = true
                }
            }
        }
    }

    /**
     * A null result, a set error or a null value only logs an error and leaves the current list
     * and its visibility untouched.
     */
    private fun onArticleListLoaded(result: Result<ArticleListContent>?) {
        val data = result?.value
        if (result?.error == null && data != null) {
            // The first result after the observers are attached is not tracked
            if (observersWereAttached.getAndSet(true)) trackCurrentSection()
            articleListActivity?.run {
                updateToolbarTitle(getCurrentSectionTitle(), isCurrentSectionStartPage(), sectionType)
                weakArticleListViewModel?.get()?.apply {
                    // The flag passed is false only for the section whose URL is exactly
                    // "latestnews".
                    updateMenuItems(sectionColor, currentSectionUrl != "latestnews")
                }
            }

            adapter.articleListContent = data.items
            adapter.headerTypes = data.itemViewTypes
            adapter.notifyDataSetChanged()

            (binding?.articleListRecyclerView?.adapter as? ArticleListAdapter)?.initialFlag?.set(true)
            lifecycleScope.launch {
                binding?.swipeRefresh?.let { fadeIn(it) }
            }
        } else JPLog.logError(
            name,
            "Error fetching articleListPackage or missing data. ${result?.error}"
        )
    }

    private fun observeStickyHeader() {
        // Clears any header state left by the previous view before the new view starts observing.
        if (::stickyHeaderItemDecoration.isInitialized) stickyHeaderItemDecoration.reset()
        adapter.stickyHeaderShown.apply {
            observe(viewLifecycleOwner) { headerShown -> onStickyHeaderShownChanged(headerShown) }
            // Each new view starts with the divider hidden, since false reaches onStickyHeaderShownChanged.
            postValue(false)
        }
    }

    /**
     * forceLoad defaults to false for menu selections; onResume passes true.
     */
    private fun loadSectionContent(forceLoad: Boolean = false) {
        // loadSection runs off the main thread on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            articleListActivity?.weakArticleListViewModel?.get()?.apply {
                loadSection(currentSectionUrl, forceLoad)
            }
        }
    }

    /**
     * The view model's currentTitle wins; the stored sectionTitle is used when the view model or
     * its title is null.
     */
    private fun getCurrentSectionTitle() =
        articleListActivity?.weakArticleListViewModel?.get()?.currentTitle ?: sectionTitle

    private fun isCurrentSectionStartPage() = ArticleListViewModel.isStartPage(currentSectionUrl)

    private fun isCurrentSectionLatestNews() = ArticleListViewModel.isLatestNews(currentSectionUrl)

    override fun onItemClicked(section: SectionsItem?) {
        // A null section is ignored, and so is reselecting the current URL, which avoids a reload.
        section ?: return
        if (section.url != currentSectionUrl) {
            lifecycleScope.launch {
                // The very first selection, with currentSectionUrl still null, skips the fade out.
                if(currentSectionUrl != null) binding?.swipeRefresh?.let { fadeOut(it) }
                selectSection(section)
                // With no activity the load is deferred: needsRefresh makes the next onResume load
                // with force.
                if (articleListActivity != null)
                    loadSectionContent() else needsRefresh.set(true)

            }
        }
    }

    /**
     * Like the callbacks below, passed unchanged to articleListActivity and dropped when it is
     * null.
     */
    override fun onPodcastMenuItemClicked(item: SectionsItem?) {
        articleListActivity?.onPodcastMenuItemClicked(item)
    }

    override fun onPodcastShowClicked(item: SectionsItem?) {
        articleListActivity?.onPodcastShowClicked(item)
    }

    override fun onServicePageClicked(item: SectionsItem?) {
        articleListActivity?.onServicePageClicked(item)
    }

    override fun onPrimaryActionClicked() {
        articleListActivity?.onPrimaryActionClicked();
    }

    override fun onSectionTitleClicked(title: String?) {
        articleListActivity?.onSectionTitleClicked(title)
    }

    override fun onSecondaryActionClicked() {
        articleListActivity?.onSecondaryActionClicked()
    }

    override fun onDebugItemClicked(title: String?) {
        articleListActivity?.onDebugItemClicked(title)
    }

    private fun onStickyHeaderShownChanged(headerShown: Boolean) {
        // The divider shows only while a sticky header is visible in the latest news section.
        articleListActivity?.updateDividerVisibility(headerShown && isCurrentSectionLatestNews())
    }

    private fun selectSection(item: SectionsItem) {
        // The view is reset only for a new URL, but the three section fields are always
        // overwritten.
        if (currentSectionUrl != item.url) {
            binding?.articleListRecyclerView?.apply {
                stopScroll()
                (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
                (adapter as? BaseArticleListAdapter)?.articleListContent = emptyList()
                stickyHeaderItemDecoration.reset()
                // Set directly with value, not postValue, so the divider callback sees false
                // before the new section loads.
                this@ArticleListFragment.adapter.stickyHeaderShown.value = false
            }
        }
        currentSectionUrl = item.url
        sectionType = item.type
        sectionTitle = item.title
    }

    private fun trackCurrentSection() {
        // Nothing is tracked when jpTracking is not injected or the view model is gone; the id may
        // be null if no list has loaded.
        if (::jpTracking.isInitialized)
            articleListActivity?.weakArticleListViewModel?.get()?.let { viewModel ->
                jpTracking.trackSection(
                    (name ?: "ArticleListFragment"),
                    viewModel.articleList.value?.value?.metadata?.id
                )
            }
    }
}
