/*
 * Builds the reading list for the fragment by joining saved entries with the repository's article
 * cache. loadContent runs on the IO dispatcher, waits for the sync with the given SyncMethod to
 * finish, then maps each saved id and timestamp to a ReadingListArticle and posts a Result. The
 * loading flag is passed straight through from the repository.
 */
package dk.jp.android.features.readingList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import snackbar.Result
import app.readinglist.ReadingListArticle
import app.readinglist.ReadingListRepository
import app.repository.CommonRepositoryContract
import app.repository.SyncMethod
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class ReadingListViewModel @Inject constructor(
    private val firestoreRepo: CommonRepositoryContract
) : ViewModel() {

    private val _items = MutableLiveData<Result<List<ReadingListArticle>>>()
    val items: LiveData<Result<List<ReadingListArticle>>> get() = _items

    val loading: LiveData<Boolean> = firestoreRepo.observeLoading()

    /** True while no article is saved (the repository's isSyncAllowed is ReadingListRepository.isEmpty); read on each use, so it follows swipe deletes. */
    val isListEmpty: Boolean get() = firestoreRepo.isSyncAllowed()

    fun loadContent(fetchMethod: SyncMethod) {
        viewModelScope.launch(Dispatchers.IO) {
            // Awaiting the sync makes the cache read below see the data that this sync fetched.
            firestoreRepo.syncReadingListAsync(this, fetchMethod).await()

            val articles = firestoreRepo.getArticleCache()
            // Only saved entries whose article is in the cache are shown
            val items = ReadingListRepository.refreshCache().mapNotNull { item ->
                val id = item.key
                // Entries without a cached article are dropped: with 3 saved ids and 2 of them in
                // the cache, 2 items are posted.
                val article = articles[id] ?: return@mapNotNull null
                val timestamp = item.value
                ReadingListArticle(article, timestamp)
            }

            // postValue is needed because this runs off the main thread; if two loads post close
            // together, observers may see only the later value.
            _items.postValue(Result<List<ReadingListArticle>>().withValue(items))
        }
    }
}
