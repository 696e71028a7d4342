package app.menu

import app.helpers.extractSectionIdOrFallback
import dk.jp.android.network.entities.menus.SectionsItem

/** The app menu (BFF `/menu`, Firestore `finans_menus`). */
data class MenuData(var sections: List<SectionsItem>? = null) {
    /**
     * The front page plus the section id of every item whose url names a section (children included):
     * the keys the article list asks the repository for (ArticleListViewModel.resolveContentKey).
     */
    fun getFrontpageIds(): Set<String> {
        fun flatten(items: List<SectionsItem>?): List<SectionsItem> = items.orEmpty().flatMap { listOf(it) + flatten(it.children) }
        return (listOf("frontpage") + flatten(sections).mapNotNull { it.url?.extractSectionIdOrFallback() }).toSet()
    }
}
