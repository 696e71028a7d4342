package app.readinglist

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.config.AuthConstants.register_article_is_read
import dk.jp.android.app.JpApplication

/** Manages the reading list and the IDs of articles marked as read. */
object ReadingListRepository {
    /** The set of article IDs currently in the reading list. */
    private var articleIds: Set<String> = emptySet()

    /**
     * Loads articleIds so that isCached answers correctly before any toggle.
     */
    init {
        refreshCache()
        getReadIds()
    }

    private fun getContext(): Context = JpApplication.getInstance().applicationContext

    private fun getReadingListPreferences(): SharedPreferences {
        return getContext().getSharedPreferences("reading_list", Context.MODE_PRIVATE)
    }

    private fun getDefaultPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(getContext())

    fun getReadIds(): Set<String>{
        if(register_article_is_read) {
            // Returns an empty set when tracking is off or nothing is stored.
            return getDefaultPreferences().getStringSet("articles_read_list", emptySet()) ?: emptySet()
        }
        return emptySet()
    }

    fun markAsRead(articleId: String){
        if(register_article_is_read) {
            // Copy first, because the set returned by SharedPreferences must not be modified.
            val stringSet = getReadIds().toMutableSet()
            stringSet.add(articleId)
            // With 1000 ids this drops 100 and stores 900. The set keeps no age, so which of the older
            // ids are dropped follows its iteration order; the id just marked stays. commit writes synchronously.
            if (stringSet.size - 1000 >= 0) {
                getDefaultPreferences().edit().putStringSet("articles_read_list", (stringSet - articleId).toList().drop(stringSet.size - 1000 + 100).plus(articleId).toMutableSet()).commit()
            } else {
                getDefaultPreferences().edit().putStringSet("articles_read_list", stringSet).commit()
            }
        }
    }

    /**
     * Removes the stored IDs of read articles when read tracking is disabled.
     */
    fun clearLegacyList() {
        // Runs only when tracking is off, and any exception during removal is ignored.
        if(!register_article_is_read) {
            try {
                if (getDefaultPreferences().contains("articles_read_list")) {
                    getDefaultPreferences().edit {
                        remove("articles_read_list")
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }

    fun isArticleRead(articleId: String): Boolean{
        // Always false while read tracking is disabled.
        if(register_article_is_read) {
            val stringSet = getDefaultPreferences().getStringSet("articles_read_list", null)
            if (stringSet?.contains(articleId) == true) {
                return true
            }
        }
        return false
    }

    fun isEmpty(): Boolean {
        // Reads storage directly, not the in-memory articleIds.
        return getReadingListPreferences().all.isEmpty()
    }

    fun isCached(articleId: String): Boolean {
        // Uses the in-memory ids, which are refreshed only on init and toggleArticle.
        return articleId in articleIds
    }

    fun toggleArticle(articleId: String): Boolean {
        // Refresh first so the toggle acts on stored state, not a stale cache.
        val wasInList = refreshCache().containsKey(articleId)

        getReadingListPreferences().edit {
            if (wasInList) {
                remove(articleId)
            } else {
                // Store the timestamp as value.
                putString(articleId, System.currentTimeMillis().toString())
            }
        }

        // Resync articleIds after the write. The return value is true when the article was
        // removed.
        refreshCache()
        return wasInList
    }

    fun refreshCache(): Map<String, String> {
        val all = getReadingListPreferences().all
        // Stored values are millisecond timestamps and are converted to strings here.
        val entries = all.mapValues { (_, value) -> value.toString() }
        articleIds = entries.keys
        return entries
    }
}
