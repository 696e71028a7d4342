/*
 * Item comparison for list diffs, using each item's equals.
 */
package app.articlelist

object ItemEquality : (Any, Any) -> Boolean {
    override fun invoke(oldItem: Any, newItem: Any) = oldItem == newItem
}
