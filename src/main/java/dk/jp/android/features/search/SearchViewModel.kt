/*
 * Runs a paged search through BffService and keeps hits plus marker items in one mutable list,
 * republished through results() after each change. The state name, its message and the next-page
 * query live in the SavedStateHandle, but the list itself is a plain field. A new query cancels
 * the running job and replaces the list. Later pages are appended once the view reports its end
 * and canLoadMore() holds, with markers stripped before each append.
 */
package dk.jp.android.features.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bff.BffService
import app.helpers.getSimpleClassName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import dk.jp.android.app.JpApplication
import dk.jp.android.features.shared.StatefullRecyclerView
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import search.SearchItem
import connectivity.ConnectivityChecker
import java.util.concurrent.atomic.AtomicBoolean

class SearchViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Set when a request starts; while it is true canLoadMore() refuses a further page.
     */
    private val fetching = AtomicBoolean(false)
    /**
     * The same instance is handed to mutableResults on every publish, so observers see one list
     * that keeps changing.
     */
    private val items: MutableList<SearchItem> = mutableListOf()
    private val mutableResults = MutableLiveData<List<SearchItem>>(emptyList())
    /**
     * The latest search or next-page request; a new query cancels it, so no earlier page lands in
     * the new results.
     */
    private var searchJob: Job? = null

    fun handleSearchQuery(query: String) {
        // LOADING is shown before the old job is cancelled; a null call or result ends in ERROR.
        setState(StatefullRecyclerView.ViewState.LOADING, null)
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            fetching.set(true)
            BffService.searchAsync(this, query)?.await()?.also { result ->
                when {
                    // Zero hits leave items untouched and show EMPTY with a message naming the
                    // query.
                    result.numFound == 0 -> {
                        setState(StatefullRecyclerView.ViewState.EMPTY,
                                JpApplication.instance.getString(R.string.search_no_results_for, query))
                    }
                    else -> result.searchDocs?.also { docs ->
                        updateResults(docs)
                    }
                }
                // next is null on the last page, so addFooter appends the no-more marker and
                // canLoadMore() turns false.
                nextQuery = result.next
                if (result.numFound != 0) addFooter(true)
                fetching.set(false)
            } ?: setState(StatefullRecyclerView.ViewState.ERROR,
                    JpApplication.instance.getString(R.string.search_general_error))
        }
    }

    fun getMoreResults(query: String) {
        // This does not cancel the current job, it only replaces the reference so a later new
        // query can cancel this page load.
        searchJob = viewModelScope.launch {
            fetching.set(true)
            // Appends the loading marker, e.g. [a, b] becomes [a, b, VIEW_LOADING_MORE].
            showLoadingMore()
            BffService.searchAsync(this, query, true)?.await()?.also { result ->
                result.searchDocs?.also { docs ->
                    postResultsIfChanged()
                    updateResults(docs, true)
                }
                nextQuery = result.next
                addFooter(true)
                fetching.set(false)
            } ?: run {
                JPLog.logError(this@SearchViewModel.getSimpleClassName(), "Error getting more results")
                fetching.set(false)
                postResultsIfChanged()
                addFooter(ConnectivityChecker.isOnline())
            }
        }
    }

    /**
     * Null before any search and after the last page.
     */
    var nextQuery: String?
        get() = savedStateHandle[NEXT_QUERY_KEY]
        private set(value) {
            savedStateHandle[NEXT_QUERY_KEY] = value
        }

    fun results(): LiveData<List<SearchItem>> = mutableResults

    /**
     * Before any search the message is the teaser text and the state name is EMPTY.
     */
    fun message(): LiveData<String> = savedStateHandle.getLiveData(STATE_MESSAGE_KEY,
            JpApplication.instance.getString(R.string.search_teaser))

    fun stateName(): LiveData<String> = savedStateHandle.getLiveData(STATE_NAME_KEY,
            StatefullRecyclerView.ViewState.EMPTY.name)

    /**
     * Offline, no request starts: the loading marker is shown and at once replaced by the
     * NO_CONNECTION marker.
     */
    fun loadNextPageIfNeeded(endReached: Boolean) {
        val connected = ConnectivityChecker.isOnline()
        if (endReached && canLoadMore() && connected) {
            nextQuery?.also { getMoreResults(it) }
        } else if (endReached && canLoadMore() && !connected) {
            showLoadingMore()
            postResultsIfChanged()
            addFooter(connected)
            fetching.set(false)
        }
    }

    private fun setState(state: StatefullRecyclerView.ViewState, message: String?) {
        // A null message clears text set by an earlier state.
        savedStateHandle.getLiveData<String>(STATE_MESSAGE_KEY).value = message
        savedStateHandle.getLiveData<String>(STATE_NAME_KEY).value = state.name
    }

    private fun showLoadingMore() {
        updateResults(listOf(SearchItem(title = "VIEW_LOADING_MORE")), true)
    }

    // Appends a "no more results" or "no connection" marker item to the list
    private fun addFooter(online: Boolean) {
        when {
            // removeFooters keeps VIEW_NO_MORE, so it stays until a new search clears the list.
            nextQuery == null && online -> items.add(SearchItem(title = "VIEW_NO_MORE"))
            !online -> items.add(SearchItem(title = "NO_CONNECTION"))
        }
        // The marker is added after the list was last published, so publish it again.
        mutableResults.value = items
    }

    fun canLoadMore() = !fetching.get() && nextQuery != null

    /**
     * moreResults false replaces the list for a new search; true appends a page. Markers are
     * stripped first either way, and the state becomes NORMAL.
     */
    private fun updateResults(searchResults: List<SearchItem>, moreResults: Boolean = false) {
        if (!moreResults) {
            items.clear()
        }
        removeFooters()
        items.addAll(searchResults)
        mutableResults.value = items
        setState(StatefullRecyclerView.ViewState.NORMAL, null)
    }

    // Removes the "loading more" and "no connection" marker items; true if any were removed
    fun removeFooters() = items.removeAll { result ->
        result.title == "VIEW_LOADING_MORE" || result.title == "NO_CONNECTION"
    }

    /**
     * Called when the screen stops. A LOADING state is kept as NORMAL, the way the list saves it,
     * so a screen restored later never waits on a request that died with it.
     */
    fun saveState() {
        if (savedStateHandle.get<String>(STATE_NAME_KEY) == StatefullRecyclerView.ViewState.LOADING.name) {
            savedStateHandle[STATE_NAME_KEY] = StatefullRecyclerView.ViewState.NORMAL.name
        }
    }

    /**
     * Publishes only when a marker was removed, so an unchanged list is not sent again.
     */
    fun postResultsIfChanged() {
        if (removeFooters()) {
            mutableResults.value = items
        }
    }

    companion object {
        private const val NEXT_QUERY_KEY = "NEXT_QUERY_KEY"
        private const val STATE_MESSAGE_KEY = "STATE_MESSAGE_KEY"
        private const val STATE_NAME_KEY = "STATE_NAME_KEY"
    }
}
