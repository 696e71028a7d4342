/*
 * Shows a list of podcast shows built from the children of a menu item passed in the fragment's
 * arguments. onCreate reads that item, and onViewCreated attaches the RecyclerView to the
 * fragment's single adapter, sets the host activity's toolbar and then calls populateList.
 * populateList turns each child's URL into a show id and wraps two background downloads, episodes
 * and show metadata, in a DeferredPodcastShow. downloadClassAsync does each download as a blocking
 * HTTP GET plus a Gson parse, and returns null after logging any failure.
 */
package dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu

import adapters.PodcastListsAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import databinding.FragmentPodcastListsMenuBinding
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.android.features.shared.BaseFragment
import dk.jp.android.network.entities.menus.SectionsItem
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import metadata.ShowMetaData
import article.content.DeferredPodcastShow
import app.network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import java.lang.reflect.Type

class PodcastListsMenuFragment : BaseFragment() {

    private var menuItem: SectionsItem? = null
    private var binding: FragmentPodcastListsMenuBinding? = null
    /**
     * Created once per fragment instance, so it outlives each view and is reattached in
     * onViewCreated.
     */
    private var adapter: PodcastListsAdapter? = PodcastListsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        menuItem = arguments?.getParcelable("PODCAST_LISTS_MENUITEM_BUNDLE_KEY")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPodcastListsMenuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Detaching the adapter unregisters the RecyclerView from it, so the longer-lived adapter
        // holds no reference to the destroyed view.
        binding?.list?.apply {
            this.adapter = null
            layoutManager = null
        }
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.list?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PodcastListsMenuFragment.adapter
        }

        val activity = articleListActivity
        val title = menuItem?.title
        if (activity != null && title != null) {
            // The toolbar is only updated when both the hosting activity and the menu title are
            // present.
            activity.lifecycleScope.launch {
                val navColor = ContextCompat.getColor(activity, R.color.colorPrimary)
                activity.apply {
                    setToolbarColor(navColor)
                    setToolbarBasics(title, false)
                }
            }
        }
        populateList(menuItem?.children)
    }

    fun populateList(sectionsItemList: List<SectionsItem>?) {
        // Returns without doing anything if there is no view yet or the list's adapter is not a
        // PodcastListsAdapter.
        val podcastadapter = (binding?.list?.adapter as? PodcastListsAdapter) ?: return
        val podcastShows = mutableListOf<DeferredPodcastShow>()
        // Extracts the show id from a Spreaker widget URL
        val regex = Regex(pattern = "https://widget.spreaker.com/player\\?show_id=([0-9]+).*", option = RegexOption.IGNORE_CASE)
        // A null list leaves podcastShows empty, so the adapter is cleared. Children with a null
        // URL, or no show id that can be found, are skipped.
        sectionsItemList?.forEach { sectionsItem ->
            val showId = sectionsItem.url.run {
                if (this == null)
                    return@forEach
                if (TextUtils.isDigitsOnly(this)) {
                    this
                } else {
                    val result = regex.find(sectionsItem.url ?: "")
                    val (showid) = result?.destructured ?: return@forEach
                    showid
                }
            }

            // If either URL cannot be built for this id, the show is left out entirely.
            val episodesURL = SpreakerShowEpisodes.episodesUrl(showId) ?: return@forEach
            val showMetaDataURL = ShowMetaData.metaDataUrl(showId) ?: return@forEach

            // The first two Deferreds start downloading at once on the application's coroutine
            // scope. The Pair holds factories that start a new download of the same URLs each time
            // they are called.
            val podcastShow = DeferredPodcastShow(
                JpApplication.getApplicationInstance().coroutineScope.async(Dispatchers.IO) { downloadClassAsync<SpreakerShowEpisodes>(episodesURL, object : TypeToken<SpreakerShowEpisodes?>() {}.type) },
                JpApplication.getApplicationInstance().coroutineScope.async(Dispatchers.IO) { downloadClassAsync<ShowMetaData>(showMetaDataURL, object : TypeToken<ShowMetaData?>() {}.type) },
                Pair(
                    {
                        JpApplication.getApplicationInstance().coroutineScope.async(Dispatchers.IO) { downloadClassAsync<SpreakerShowEpisodes>(episodesURL, object : TypeToken<SpreakerShowEpisodes?>() {}.type) }
                    },
                    {
                        JpApplication.getApplicationInstance().coroutineScope.async(Dispatchers.IO) { downloadClassAsync<ShowMetaData>(showMetaDataURL, object : TypeToken<ShowMetaData?>() {}.type) }
                    }
                )
            )
            podcastShows.add(podcastShow)
        }
        // Replaces all items and redraws the whole list.
        podcastadapter.setItems(podcastShows)
        podcastadapter.notifyDataSetChanged()
    }

    /**
     * Runs the network call synchronously, so callers must run it off the main thread, as
     * populateList does with Dispatchers.IO. It returns null on a network error, an empty body or
     * a parse failure.
     */
    private inline fun <reified T> downloadClassAsync(url: HttpUrl, type: Type? = null): T? {
        var response: Response? = null
        var ret: T? = null
        val gson = GsonBuilder().setLenient().create()
        val crashlytics = Firebase.crashlytics
        try {
            val request = Request.Builder().url(url).build()
            response = HttpClientProvider.client.newCall(request).execute()
            val data = response.body?.string()
            if (data != null)
                try {
                    ret = gson.fromJson(data, type)
                } catch (ex: Exception) {
                    // The URL is recorded on the crash report before logging, so the report shows
                    // which request failed.
                    crashlytics.setCustomKey("url", url.toString())
                    JPLog.logException(crashlytics, "downloadClassAsync()", ex, "")
                }
        } catch (ex: Exception) {
            crashlytics.setCustomKey("url", url.toString())
            JPLog.logException(crashlytics, "downloadClassAsync", ex, "")
        } finally {
            // Runs on success and on failure alike, so the response is always released.
            response?.closeQuietly()
        }
        return ret
    }

    companion object {
        /**
         * Stores the item under the same key that onCreate reads, so creating the fragment any
         * other way leaves menuItem null.
         */
        fun newInstance(podcastMenuitem: SectionsItem): PodcastListsMenuFragment {
            return PodcastListsMenuFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PODCAST_LISTS_MENUITEM_BUNDLE_KEY", podcastMenuitem)
                }
            }

        }
    }
}
