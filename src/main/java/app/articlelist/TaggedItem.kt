/*
 * Base for items that carry an optional tag, by which removeByTag finds and removes them.
 */
package app.articlelist

open class TaggedItem(val tag: String? = null)
