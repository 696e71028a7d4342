/*
 * Removes every item whose tag equals the given tag; items with a null tag never match.
 */
package app.articlelist

fun MutableList<TaggedItem>.removeByTag(tag: String) {
    removeAll { it.tag == tag }
}
