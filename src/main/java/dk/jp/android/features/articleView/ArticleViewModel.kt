/*
 * Holds one article for an article screen. setArticleDataWithSyncMethod records the id and
 * referer, fetches the article from the repository on a background coroutine, and posts it to a
 * LiveData that the screen observes. hasTheArticleBeenUpdated fetches the same article online and
 * compares its lastModified with the copy already held, so it only gives a real answer once the
 * first load has posted. Clearing the session and attaching the view are passed straight to the
 * auth manager.
 */
package dk.jp.android.features.articleView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.article.Article
import app.auth2.AuthActivityView
import app.auth2.AuthCallbacks
import app.base.AuthViewModel
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.utils.SnowplowTracker
import dk.jp.common.JPLog
import app.helpers.getSimpleClassName
import app.helpers.toContentArticleId
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.CommonRepositoryContract
import app.repository.SyncMethod

class ArticleViewModel(private val authManager: AuthCallbacks, localBroadcastManager: LocalBroadcastManager, private var firestoreRepository: CommonRepositoryContract) : AuthViewModel(authManager, localBroadcastManager) {

    private val articleLiveData = MutableLiveData<Article>()

    public fun getArticleLiveData(): LiveData<Article> {
        return articleLiveData
    }

    private var articleId: String? = null
    private var pageTitle: String? = null

    private var refererSource: SnowplowTracker.RefererSource? = null

    /**
     * The stored id is converted with toContentArticleId. This encoded form, not the raw id, is
     * what the update check sends to the repository.
     */
    public fun getEncodedArticleId(): String? {
        return articleId?.toContentArticleId()
    }

    public fun getArticleTitle(): String? {
        return pageTitle
    }

    public fun getRefererSource(): SnowplowTracker.RefererSource? {
        return refererSource
    }

    fun hasArticleData(): Boolean {
        return articleLiveData.value != null
    }

    /**
     * Returns false only when all of these hold: an encoded id exists, the online fetch returns an
     * article, an article is already held, and that article reports no update. Any missing piece
     * or any exception gives true, so callers reload when in doubt.
     */
    suspend fun hasTheArticleBeenUpdated(): Boolean {
        try {
            val articleId = getEncodedArticleId()

            if (articleId != null) {
                val article = firestoreRepository.getArticleWithIdAsync(viewModelScope, articleId, SyncMethod.ONLINE_WITH_FALLBACK).await()

                if (article != null) {
                    val currentArticleState = articleLiveData.value

                    if (currentArticleState != null) {
                        return currentArticleState.hasArticleBeenUpdated(article.lastModified)
                    }
                }
            }

        } catch (e: Exception) {
            // Exceptions, including those thrown by await, are logged to Crashlytics and then fall
            // through to the default result.
            JPLog.logException(Firebase.crashlytics, this.getSimpleClassName(), e, "")
        }

        // Defaults to true when the article could not be compared
        return true
    }

    fun logout() {
        authManager.clearSession()
    }

    fun setNeededActivityFunctions(neededActivityFunctionsReference: WeakReference<AuthActivityView>) {
        authManager.attachView(neededActivityFunctionsReference)
    }

    fun setArticleDataWithSyncMethod(articleId: String, refererSource: SnowplowTracker.RefererSource? = null, syncMethod: SyncMethod = SyncMethod.OFFLINE_WITH_FALLBACK) {
        this.articleId = articleId

        // The fetch runs on Dispatchers.Default, so postValue is used instead of setValue. A null
        // result is posted as well, which leaves hasArticleData returning false.
        viewModelScope.launch(Dispatchers.Default) {
            val article: Article? = firestoreRepository.getArticleWithIdAsync(viewModelScope, articleId, syncMethod).await()
            articleLiveData.postValue(article)
        }

        // The referer is stored at once, while the article arrives later through the coroutine.
        this.refererSource = refererSource
    }

    fun setArticleTitle(title: String?) {
        this.pageTitle = title
    }
}
