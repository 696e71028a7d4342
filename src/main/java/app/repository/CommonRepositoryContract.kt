/*
 * Declares what a content repository offers the app: Deferred-returning loaders for articles,
 * frontpages, templates, service pages, job ads, reading-list sync and full sync. It also covers a
 * mutable article cache, a loading LiveData and lifecycle hooks for activity resume, pause and
 * entering background.
 */
package app.repository

import android.app.Activity
import androidx.lifecycle.LiveData
import app.article.Article
import app.article.JobAd
import app.callback.ResultCallback
import app.article.ServicePage
import frontpage.Frontpage
import template.Template
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import java.lang.ref.WeakReference

interface CommonRepositoryContract {
    fun syncReadingListAsync(coroutineScope: CoroutineScope, method: SyncMethod): Deferred<Boolean>
    fun setMenuChangedListener(menuChangedListenerReference: WeakReference<ResultCallback>)
    fun onActivityResumed(activityReference: WeakReference<Activity>)
    fun syncDataAsync(coroutineScope: CoroutineScope, method: SyncMethod, id: String?): Deferred<SyncResult>
    fun isSyncAllowed(): Boolean
    /**
     * Callers get a MutableMap they can write into directly; CommonRepository returns its
     * concurrent map here.
     */
    fun getArticleCache(): MutableMap<String, Article>
    fun getFrontpageAsync(coroutineScope: CoroutineScope, frontpageId: String): Deferred<Frontpage?>
    fun observeLoading(): LiveData<Boolean>
    fun onActivityPaused(activityReference: WeakReference<Activity>)
    fun getJobAdsAsync(coroutineScope: CoroutineScope): Deferred<Set<JobAd>>
    fun addToReadingListAsync(coroutineScope: CoroutineScope, articleId: String): Deferred<Boolean>
    fun getArticleWithIdAsync(coroutineScope: CoroutineScope, id: String, method: SyncMethod): Deferred<Article?>
    fun getTemplateAsync(coroutineScope: CoroutineScope, id: String?): Deferred<Template?>
    fun getServicePageAsync(coroutineScope: CoroutineScope, id: String): Deferred<ServicePage?>
    fun onEnteredBackground()
}
