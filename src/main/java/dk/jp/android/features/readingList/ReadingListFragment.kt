/*
 * Shows the saved reading list in a RecyclerView, switching between the list, a progress bar and
 * an empty-state frame, with swipe to delete. onCreateView inflates the binding, sets the host
 * toolbar when a title argument exists, wires the adapter and the two LiveData observers, then
 * asks the view model for an offline load followed by an online-with-fallback load. The loading
 * observer starts another online load each time loading reports false while the list is not empty,
 * and the items observer sorts results newest first into the adapter. The binding lives only
 * between onCreateView and onDestroyView, so each use goes through binding?.
 */
package dk.jp.android.features.readingList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.PlaybackTracker
import app.helpers.name as getFragmentName
import app.helpers.getSimpleClassName
import app.readinglist.ReadingListAdapter
import app.readinglist.SwipeDeleteCallback
import app.repository.SyncMethod
import app.ui.binding.ReadingListFragmentBinding
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class ReadingListFragment : Hilt_ReadingListFragment() {

    private var binding: ReadingListFragmentBinding? = null
    /**
     * Created once per fragment instance and reused if the view is recreated, which is why
     * onDestroyView detaches it from the old RecyclerView.
     */
    private val adapter = ReadingListAdapter()
    private val viewModel by viewModels<ReadingListViewModel>()

    private val titleArgument: String? get() = arguments?.getString(KEY_TITLE)

    @Inject
    lateinit var jpTracking: PlaybackTracker

    companion object {

        private const val KEY_TITLE = "title_key"

        /**
         * A null title is stored as an empty string, so a fragment built here always has a
         * non-null titleArgument and the toolbar block runs even for an empty title.
         */
        fun newInstance(title: String?): ReadingListFragment {
            val fragment = ReadingListFragment()
            val args = Bundle()
            args.putString(KEY_TITLE, title ?: "")
            fragment.arguments = args
            return fragment
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.viewModelScope.launch {
            JPLog.logDebug(this@ReadingListFragment.getFragmentName, "Initialising the ${viewModel.getSimpleClassName()}")
        }
        val viewBinding = ReadingListFragmentBinding.inflate(inflater, container, false)
        binding = viewBinding

        titleArgument?.let { title ->
            articleListActivity?.run {
                lifecycleScope.launch {
                    setToolbarColor(ContextCompat.getColor(viewBinding.root.context, R.color.colorPrimary))
                    updateToolbarTitle(title)
                }
            }
        }

        initRecyclerView()
        observeViewModel()
        viewModel.loadContent(SyncMethod.OFFLINE)

        // Add Swipe to delete
        val swipeHandler = object : SwipeDeleteCallback() {
            // Removes the row from the adapter at once for visual feedback, then reloads so the
            // list matches the repository again.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (viewBinding.recReadingList.adapter as? ReadingListAdapter)?.removeItem(viewHolder.adapterPosition)
                // Always fetch content after deletion
                viewModel.loadContent(SyncMethod.ONLINE_WITH_FALLBACK)
            }
        }
        ItemTouchHelper(swipeHandler).attachToRecyclerView(binding?.recReadingList)

        viewModel.loadContent(SyncMethod.ONLINE_WITH_FALLBACK)

        // Read synchronously right after the loads are launched on IO, so this reflects the
        // repository state before those loads finish; the observers correct visibility later.
        if(viewModel.isListEmpty) {
            binding?.recReadingList?.visibility = View.GONE
            binding?.frameEmpty?.visibility = View.VISIBLE
        }

        return binding?.root
    }

    private fun initRecyclerView() {
        binding?.recReadingList?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReadingListFragment.adapter
        }
    }

    override fun onDestroyView() {
        // Observers are bound to viewLifecycleOwner; removing them here stops callbacks that would
        // touch a binding about to be nulled.
        viewModel.items.removeObservers(viewLifecycleOwner)
        viewModel.loading.removeObservers(viewLifecycleOwner)
        binding?.recReadingList?.run {
            // Clearing the adapter drops the RecyclerView's hold on the fragment-level adapter,
            // which outlives this view.
            adapter = null
            layoutManager = null
        }
        binding = null
        super.onDestroyView()
    }

    private fun observeViewModel() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding?.apply {
                // An empty repository wins over the loading flag: the empty frame shows whether or
                // not a load is running.
                if (viewModel.isListEmpty) {
                    progressBar.visibility = View.GONE
                    recReadingList.visibility = View.GONE
                    frameEmpty.visibility = View.VISIBLE
                } else if (!isLoading) {
                    viewModel.loadContent(SyncMethod.ONLINE_WITH_FALLBACK)
                    progressBar.visibility = View.GONE
                } else
                    progressBar.visibility = View.VISIBLE
            }
        }

        viewModel.items.observe(viewLifecycleOwner) { resource ->
            lifecycleScope.launch {
                val list = resource?.value
                // Only a result with no exception and a non-null list updates the UI; anything
                // else is just logged.
                if (resource?.exception == null && list != null) {
                    binding?.apply {
                        if (list.isNotEmpty()) {
                            recReadingList.visibility = View.VISIBLE
                            frameEmpty.visibility = View.GONE
                        } else {
                            // An empty list while loading but with saved entries keeps the list
                            // shown, e.g. an offline result that arrives empty while the online
                            // sync is still running.
                            if (viewModel.loading.value == true && !viewModel.isListEmpty) {
                                recReadingList.visibility = View.VISIBLE
                                frameEmpty.visibility = View.GONE
                            } else {
                                recReadingList.visibility = View.GONE
                                frameEmpty.visibility = View.VISIBLE
                            }
                        }
                    }
                    // Guards the lateinit field so an event arriving before injection does not
                    // throw.
                    if (::jpTracking.isInitialized)
                        jpTracking.trackEvent(this@ReadingListFragment.getFragmentName ?: "ReadingListFragment")
                    adapter.apply {
                        // Newest first: timestamps 5, 9, 7 are shown as 9, 7, 5.
                        setItems(list.sortedByDescending { it.timestamp })
                        notifyDataSetChanged()
                    }
                } else {
                    JPLog.logWarning(this@ReadingListFragment.getFragmentName, "Error fetching readinglist data! ${resource?.exception}")
                }
            }
        }
    }
}
