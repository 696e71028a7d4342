package dk.jp.android.features.readingList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bff.Result
import app.readinglist.ReadingListItem
import app.readinglist.ReadingListStore
import app.repository.CommonRepositoryContract
import app.repository.SyncMethod
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the reading list by joining saved timestamps with the article cache.
 */
class ReadingListViewModel @Inject constructor(
    private val firestoreRepo: CommonRepositoryContract
) : ViewModel() {

    private val _items = MutableLiveData<Result<List<ReadingListItem>>>()
    val items: LiveData<Result<List<ReadingListItem>>> get() = _items

    val networkState: LiveData<Boolean> = firestoreRepo.observeLoading()

    val isOffline: Boolean = firestoreRepo.isSyncAllowed()

    fun loadContent(fetchMethod: SyncMethod) {
        viewModelScope.launch(Dispatchers.IO) {
            // The sync is awaited so the cache read below includes its results.
            firestoreRepo.syncReadingListAsync(this, fetchMethod).await()

            val articles = firestoreRepo.getArticleCache()
            // Only saved entries whose article is in the cache are shown
            val items = ReadingListStore.getSavedTimestamps().mapNotNull { item ->
                val id = item.key
                val article = articles[id] ?: return@mapNotNull null
                val timestamp = item.value
                ReadingListItem(article, timestamp)
            }

            // postValue because this runs on IO. Several quick posts may deliver only the latest
            // value.
            _items.postValue(Result.success(items))
        }
    }
}
