/*
 * Small collection helpers for dropping empty strings, checking for more than one element, and
 * sorting by a string key.
 */
package app.util

fun filterNonEmpty(vararg elements: String): Array<String> {
    return elements.filter { it.isNotEmpty() }.toTypedArray()
}

fun <T> Collection<T>.hasMultipleItems() = this.size > 1

fun <T : Any> Iterable<T>.sortedByKey(
    isUCCategory: Boolean = false,
    selector: (T) -> String
): List<T> {
    // Case-sensitive, so "Zeta" sorts before "alpha".
    return if (isUCCategory) {
        this.sortedWith { a, b -> selector(a).compareTo(selector(b)) }
    } else {
        this.sortedWith { a, b -> String.CASE_INSENSITIVE_ORDER.compare(selector(a), selector(b)) }
    }
}
