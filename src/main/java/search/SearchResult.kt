/*
 * Holds search result pages and their items, with every field defaulted so any may be omitted.
 */
package search

/** One page of BFF `/search`; [next] is the path of the following page, null on the last. */
data class SearchResult(val numFound: Int = 0, val searchDocs: List<SearchItem>? = null, val next: String? = null)

data class SearchItem(val id: String? = null, val title: String? = null, val url: String? = null)
