/*
 * Shows a podcast show's episodes as a vertical list. newInstance packs a title and a parcelable
 * episodes object into the arguments, and onCreate reads them back. onCreateView binds a
 * RecyclerView to a single adapter, feeds the view model's episode list into it and asks the view
 * model to load the passed episodes. onDestroyView undoes that wiring, and two public methods
 * forward playback updates to the adapter.
 */
package dk.jp.android.features.mediaPlayer.podcast.podcastList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ListBinding
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.PlaybackTracker
import app.helpers.getSimpleClassName
import app.helpers.name
import javax.inject.Inject
import kotlinx.coroutines.launch
import podcast.ui.PodcastEpisodesViewModel
import podcast.ui.PodcastListAdapter

class PodcastListFragment : Hilt_PodcastListFragment() {

    @Inject
    lateinit var jpTracking: PlaybackTracker

    var title: String? = null
        private set
    private var spreakerShowEpisodes: SpreakerShowEpisodes? = null

    private val adapter = PodcastListAdapter()
    private val viewModel: PodcastEpisodesViewModel by viewModels()

    private var binding: ListBinding? = null

    companion object {
        /**
         * The two keys written here must match the strings read back in onCreate; title may be
         * null.
         */
        fun newInstance(title: String?, spreakerShowEpisodes: SpreakerShowEpisodes): PodcastListFragment =
            PodcastListFragment().apply {
                arguments = Bundle().apply {
                    putString("title_key", title)
                    putParcelable("SPREAKER_SHOW_EPISODES_BUNDLE_KEY", spreakerShowEpisodes)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without these arguments leaves both fields null, so onCreateView then
        // skips loading, tracking and toolbar setup.
        spreakerShowEpisodes = arguments?.getParcelable("SPREAKER_SHOW_EPISODES_BUNDLE_KEY")
        title = arguments?.getString("title_key")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel.viewModelScope.launch {
            JPLog.logDebug(
                this@PodcastListFragment.name,
                "Initializing ${viewModel.getSimpleClassName()}"
            )
        }
        return ListBinding.inflate(inflater, container, false).run {
            binding = this
            recyclerView.run {
                layoutManager = LinearLayoutManager(context)
                adapter = this@PodcastListFragment.adapter
            }
            // The observer is tied to the view lifecycle, and each emitted list replaces the
            // adapter's items as a whole.
            viewModel.episodes.observe(viewLifecycleOwner) { list ->
                lifecycleScope.launch {
                    adapter.episodeItems = list
                }
            }
            // Only runs when episodes were passed in; otherwise the list stays empty.
            spreakerShowEpisodes?.let { episodes ->
                if (this@PodcastListFragment::jpTracking.isInitialized) {
                    jpTracking.trackScreen(this@PodcastListFragment.name ?: "PodcastListFragment")
                }
                viewModel.loadEpisodes(episodes)
                val tab = title
                articleListActivity?.let { activity ->
                    activity.lifecycleScope.launch {
                        activity.setToolbarColor(ContextCompat.getColor(root.context, R.color.colorPrimary))
                        activity.setToolbarBasics(tab, false)
                    }
                }
            }
            root
        }
    }

    override fun onDestroyView() {
        viewModel.episodes.removeObservers(viewLifecycleOwner)
        // The adapter is a fragment field that outlives the view, so it is detached here to keep
        // it from holding the destroyed RecyclerView.
        binding?.recyclerView?.run {
            layoutManager = null
            adapter = null
        }
        binding = null
        super.onDestroyView()
    }

    /**
     * Both playback hooks act on the adapter even when no view exists.
     */
    fun onPlaybackPositionChanged(position: Long) {
        adapter.updateProgress(position)
    }

    fun onPlaybackStateChanged(state: Int) {
        adapter.updatePlaybackState(state)
    }
}
