/*
 * Holds the menu's section tree and derives from it the set of content keys.
 */
package app.menu

import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.android.network.entities.menus.SectionsItem

/** The app menu (BFF `/menu`, Firestore `finans_menus`). */
data class MenuData(var sections: List<SectionsItem>? = null) {
    /**
     * The front page plus the content key of every item's url (children included): its section id or
     * latestNews, the keys the article list asks the repository for.
     */
    fun getFrontpageIds(): Set<String> {
        // Depth-first: each item comes before its children, and a null list at any level adds
        // nothing.
        fun flatten(items: List<SectionsItem>?): List<SectionsItem> = items.orEmpty().flatMap { listOf(it) + flatten(it.children) }
        // With sections null the set is just frontpage; duplicate keys collapse in the set.
        return (listOf("frontpage") + flatten(sections).map { ArticleListViewModel.resolveContentKey(it.url) }).toSet()
    }
}
