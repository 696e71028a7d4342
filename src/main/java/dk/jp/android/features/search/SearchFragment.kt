/*
 * Shows paged search results in a list inside the host activity, which owns the search view model
 * (held through a weak reference) and the toolbar's search field. While the view exists, the view
 * model's results, message and state name are observed into the list, and the scroll listener asks
 * the view model for the next page near the end. onResume attaches the query and scroll listeners
 * and shows the search field. onStop detaches both, restores the activity's soft input mode, saves
 * the view model state and stores the list position, which the next onCreateView restores.
 */
package dk.jp.android.features.search

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.core.content.ContextCompat
import adapters.SearchAdapter
import app.ui.binding.SearchFragmentBinding
import app.helpers.PlaybackTracker
import app.helpers.name as getFragmentName
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {
    @Inject
    lateinit var jpTracking: PlaybackTracker

    private var binding: SearchFragmentBinding? = null
    /**
     * The number of rows below the last visible one at which paging is requested; see onScrolled.
     */
    private val prefetchDistance = 5
    /**
     * Created once per fragment and reused across views: onCreateView sets it on each new list and
     * onDestroyView detaches it.
     */
    private var adapter = SearchAdapter()
    /**
     * Stays Bundle.EMPTY until the first onStop, so the first onCreateView has no list position to
     * restore.
     */
    private var savedState = Bundle.EMPTY
    /**
     * Starts true; updateToolbar compares it against its init argument to decide whether the
     * keyboard is shown.
     */
    val isFocusable = AtomicBoolean(true)

    // On scroll listener
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy < 0) {
                // No scrolling down
                return
            }
            // Null when the view is gone or the list uses another layout manager, and then nothing
            // is requested.
            val layoutManager =
                binding?.recSearchResults?.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val count = layoutManager.itemCount
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                // Example: with 20 items and item 15 last visible, 15 + 5 >= 20 gives true; with
                // item 14 last visible it gives false. The result is passed on either way.
                getViewModel()?.loadNextPageIfNeeded(lastVisibleItem + prefetchDistance >= count)
            }
        }
    }

    /**
     * Results that arrive after onDestroyView are dropped, because getSearchAdapter reads the
     * adapter through the binding.
     */
    private fun submitSearchResults(
        frag: SearchFragment,
        searchResults: List<Any>,
    ) {
        frag.getSearchAdapter()?.submitList(searchResults)
    }

    private fun bindMessage(
        binding: SearchFragmentBinding,
        msg: String?,
    ) {
        binding.recSearchResults.msg = msg
    }

    private fun bindSaveInstanceState(
        binding: SearchFragmentBinding,
        saveInstanceState: String?,
    ) {
        // A null state name leaves the list's previous value in place.
        saveInstanceState?.let { binding.recSearchResults.saveInstanceState = it }
    }

    /**
     * Enabling installs a new SearchQueryListener on the toolbar's search view, and disabling
     * clears it; the work runs on the main thread, and failures are logged rather than thrown.
     */
    private fun enableQueryTextListener(enable: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                articleListActivity?.toolbarLayout?.search?.setOnQueryTextListener(
                    if (enable) {
                        SearchQueryListener(this@SearchFragment)
                    } else {
                        null
                    }
                )
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, this@SearchFragment.getFragmentName, e)
            }
        }
    }

    private fun getSearchAdapter(): SearchAdapter? = binding?.recSearchResults?.adapter as? SearchAdapter

    /**
     * Null when the activity is missing or the view model has been collected, and callers then
     * skip their work.
     */
    private fun getViewModel(): SearchViewModel? {
        return this.articleListActivity?.weakSearchViewModel?.get()
    }

    private fun updateToolbar(init: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val activity = articleListActivity
                if (activity != null) {
                    val toolbarLayout = activity.toolbarLayout
                    if (toolbarLayout != null) {
                        toolbarLayout.search.run {
                            visibility = View.VISIBLE
                        }
                        toolbarLayout.logo.visibility = View.GONE
                        // The keyboard branch runs only when the flag equals init, and it leaves
                        // the flag false. Example: with the flag true, init true from onCreateView
                        // shows the keyboard; a later init false from onResume finds false and
                        // shows it again; a new view with init true then finds false and only
                        // focuses the fragment's view.
                        if (isFocusable.compareAndSet(init, false)) {
                            articleListActivity?.showKeyboard(toolbarLayout.search.rootView)
                            toolbarLayout.search.rootView.requestFocus()
                        } else {
                            view?.requestFocus()
                        }
                    }
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, this@SearchFragment.getFragmentName, e)
            }
        } // end lifecycle scope
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SearchFragmentBinding.inflate(inflater, container, false)
        // Screen tracking is skipped if injection has not set jpTracking.
        if (this::jpTracking.isInitialized)
            jpTracking.trackScreen(getFragmentName)
        articleListActivity?.apply {
            this@SearchFragment.lifecycleScope.launch {
                updateToolbarTitle(null)
                setToolbarColor(ContextCompat.getColor(this@apply, R.color.colorPrimary))
            }
            // onStop undoes pan mode using the activity's savedSoftInputMode.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        binding?.let { binding ->
            binding.recSearchResults.adapter = this.adapter
            binding.recSearchResults.layoutManager = LinearLayoutManager(context)
            binding.recSearchResults.emptyView = WeakReference(binding.emptyView)
            binding.recSearchResults.loadingView = WeakReference(binding.progress)
            binding.recSearchResults.addOnScrollListener(this.scrollListener)
            this.articleListActivity?.also { articleListActivity ->
                binding.recSearchResults.addItemDecoration(
                    DividerItemDecoration(
                        articleListActivity,
                        DividerItemDecoration.VERTICAL
                    )
                )
            }
            // The saved list position is restored only after the layout manager has been set,
            // because the state is applied to that layout manager.
            if (this.savedState != Bundle.EMPTY) {
                val listState = this.savedState.getParcelable<Parcelable?>("LAYOUT_MANAGER_STATE_KEY")
                if (listState != null) {
                    binding.recSearchResults.layoutManager?.onRestoreInstanceState(listState)
                }
            }
            getViewModel()?.run {
                // These observers use viewLifecycleOwner, so they stop with this view and are
                // registered again for the next one.
                results().observe(viewLifecycleOwner) {
                    submitSearchResults(this@SearchFragment, it)
                }
                message().observe(viewLifecycleOwner) { bindMessage(binding, it) }
                stateName().observe(viewLifecycleOwner) {
                    bindSaveInstanceState(binding, it)
                }
            }
        }


        updateToolbar(true)
        // binding was assigned at the top of this method, so the assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        // Detaches the reused adapter and the layout manager from the old list before the binding
        // is dropped, so the adapter no longer references the destroyed list.
        binding?.recSearchResults?.adapter = null
        binding?.recSearchResults?.layoutManager = null
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Hidden on pause; updateToolbar makes it visible again from onResume.
        articleListActivity?.toolbarLayout?.search?.apply {
            visibility = View.GONE
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getSearchAdapter()?.refresh()
        enableQueryTextListener(true)
        // onStop removes the scroll listener; removing first keeps the one onCreateView added from
        // being counted twice.
        binding?.recSearchResults?.run {
            removeOnScrollListener(scrollListener)
            addOnScrollListener(scrollListener)
        }
        updateToolbar(false)
    }

    override fun onStop() {
        // The listeners are removed on stop and added again in onResume, so queries and scrolls
        // are ignored while the fragment is stopped.
        enableQueryTextListener(false)

        binding?.recSearchResults?.removeOnScrollListener(this.scrollListener)
        // Restores the soft input mode replaced in onCreateView, only when the activity has
        // recorded one, and asks the view model to save its state.
        articleListActivity?.apply {
            this.savedSoftInputMode?.also {
                window.setSoftInputMode(it)
            }
            this.weakSearchViewModel.get()?.saveState()
        }

        // Each stop sets a fresh bundle in place of Bundle.EMPTY, so the next onCreateView
        // attempts a restore even when no list state was stored.
        this.savedState = Bundle()
        val state = binding?.recSearchResults?.layoutManager?.onSaveInstanceState()
        if (state != null) {
            // putting the recyclerview state
            this.savedState.putParcelable("LAYOUT_MANAGER_STATE_KEY", state)
        }
        super.onStop()
    }
}
