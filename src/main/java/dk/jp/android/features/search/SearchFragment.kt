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
import androidx.recyclerview.widget.g_2
import adapters.SearchAdapter
import app.ui.binding.SearchFragmentBinding
import app.helpers.PlaybackTracker
import helpers.getFragmentName
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import g0.a_2
import coroutines.a1_2
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {
    @Inject
    lateinit var jpTracking: PlaybackTracker

    private var binding: SearchFragmentBinding? = null
    private val prefetchDistance = 5
    private var adapter = SearchAdapter()
    private var savedState = Bundle.EMPTY
    /**
     * Only one toolbar update can take the keyboard-and-focus branch while this is true. The first
     * call with init true claims it and sets it false.
     */
    private val toolbarFocusPending = AtomicBoolean(true)

    // On scroll listener
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scrolling up leaves the near-end flag as it was.
            if (dy < 0) {
                // No scrolling down
                return
            }
            val layoutManager =
                binding?.recSearchResults?.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                val count = layoutManager.j0()
                val lastVisibleItem: Int = layoutManager.j2()
                // With prefetchDistance 5 and count 40, lastVisibleItem 35 reports near end (35 +
                // 5 >= 40), and 34 does not.
                getViewModel()?.setNearEnd(lastVisibleItem + prefetchDistance >= count)
            }
        }
    }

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
        binding.recSearchResults.setMsg(msg)
    }

    private fun bindSaveInstanceState(
        binding: SearchFragmentBinding,
        saveInstanceState: String?,
    ) {
        binding.recSearchResults.setSaveInstanceState(saveInstanceState)
    }

    private fun enableQueryTextListener(enable: Boolean) {
        lifecycleScope.launch(a1_2.c()) {
            try {
                val frag = this@SearchFragment
                val activity = frag.getArticleListActivity()
                activity?.toolbarLayout?.search?.setOnQueryTextListener(
                    if (enable) {
                        SearchQueryListener(frag)
                    } else {
                        null
                    }
                )
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, getFragmentName(this@SearchFragment), e)
            }
        }
    }

    private fun getSearchAdapter(): SearchAdapter? = binding?.recSearchResults?.adapter as? SearchAdapter

    /**
     * The activity holds the view model weakly, so this is null once it is collected or when there
     * is no activity.
     */
    private fun getViewModel(): SearchViewModel? {
        val activity = this.getArticleListActivity()
        return activity?.weakSearchViewModel?.get()
    }

    private fun updateToolbar(init: Boolean) {
        lifecycleScope.launch(a1_2.c()) {
            try {
                val activity = getArticleListActivity()
                if (activity != null) {
                    val toolbarLayout = activity.toolbarLayout
                    if (toolbarLayout != null) {
                        toolbarLayout.search.run {
                            visibility = View.VISIBLE
                        }
                        toolbarLayout.logo.visibility = View.GONE
                        // This succeeds only when the flag equals init, and it always leaves the
                        // flag false. A call with true matches while the flag is still true; a
                        // call with false matches once it is false.
                        if (toolbarFocusPending.compareAndSet(init, false)) {
                            getArticleListActivity()?.showKeyboard(toolbarLayout.search.rootView)
                            toolbarLayout.search.rootView.requestFocus()
                        } else {
                            view?.requestFocus()
                        }
                    }
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, getFragmentName(this@SearchFragment), e, null)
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
            jpTracking.trackScreen(getFragmentName(this) ?: "SearchFragment")
        getArticleListActivity()?.apply {
            this@SearchFragment.lifecycleScope.launch {
                configureToolbar(null)
                setToolbarColor(a_2.d(this@apply, R.color.colorPrimary))
            }
            // onStop restores the activity's savedSoftInputMode, when one is set.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        binding?.let { binding ->
            binding.recSearchResults.adapter = this.adapter
            binding.recSearchResults.layoutManager = LinearLayoutManager(context)
            binding.recSearchResults.setEmptyView(WeakReference(binding.emptyView))
            binding.recSearchResults.setLoadingView(WeakReference(binding.progress))
            binding.recSearchResults.l(this.scrollListener)
            this.getArticleListActivity()?.also { articleListActivity ->
                binding.recSearchResults.h(
                    g_2(
                        articleListActivity,
                        articleListActivity.requestedOrientation
                    )
                )
            }
            // Bundle.EMPTY means no list state has been stored yet. Only onStop replaces it, so a
            // first view restores nothing.
            if (this.savedState != Bundle.EMPTY) {
                val listState = this.savedState.getParcelable<Parcelable?>("LAYOUT_MANAGER_STATE_KEY")
                if (listState != null) {
                    binding.recSearchResults.layoutManager?.onRestoreInstanceState(listState)
                }
            }
            // Observers are bound to the view lifecycle, so they stop with this view and never
            // touch a binding from an earlier view. With no view model, nothing is observed.
            getViewModel()?.run {
                searchResults.h(viewLifecycleOwner) {
                    submitSearchResults(this@SearchFragment, it)
                }
                message.h(viewLifecycleOwner) { bindMessage(binding, it) }
                saveInstanceState.h(viewLifecycleOwner) {
                    bindSaveInstanceState(binding, it)
                }
            }
        }


        updateToolbar(true)
        // binding was assigned at the top of this method, so it is non-null here.
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view. Detaching it and the layout
        // manager before dropping the binding releases the RecyclerView's hold on them.
        binding?.recSearchResults?.adapter = null
        binding?.recSearchResults?.layoutManager = null
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // onResume makes the field visible again through updateToolbar.
        getArticleListActivity()?.toolbarLayout?.search?.apply {
            visibility = View.GONE
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getSearchAdapter()?.refresh()
        enableQueryTextListener(true)
        updateToolbar(false)
    }

    override fun onStop() {
        // The listener is removed on stop and added again in onResume, so queries are ignored
        // while the fragment is stopped.
        enableQueryTextListener(false)

        binding?.recSearchResults?.e1(this.scrollListener)
        getArticleListActivity()?.apply {
            this.savedSoftInputMode?.also {
                window.setSoftInputMode(it)
            }
            this.weakSearchViewModel.get()?.saveState()
        }

        // A fresh Bundle on every stop means state from an earlier stop is dropped when the layout
        // manager gives none.
        this.savedState = Bundle()
        val state = binding?.recSearchResults?.layoutManager?.l1()
        if (state != null) {
            // putting the recyclerview state
            this.savedState.putParcelable("LAYOUT_MANAGER_STATE_KEY", state)
        }
        super.onStop()
    }
}
