package app.menu

import dk.jp.android.network.entities.menus.SectionsItem

/** The app menu (BFF `/menu`, Firestore `finans_menus`). */
data class MenuData(var sections: List<SectionsItem>? = null) {
    /** The front page plus the url of every section item of type "frontpage", children included. */
    fun getFrontpageIds(): Set<String> {
        fun flatten(items: List<SectionsItem>?): List<SectionsItem> = items.orEmpty().flatMap { listOf(it) + flatten(it.children) }
        return (listOf("frontpage") + flatten(sections).filter { it.type == "frontpage" }.mapNotNull { it.url }).toSet()
    }
}
