package app.articlelist

object ItemEquality : (Any, Any) -> Boolean {
    /**
     * Uses ==, so each item's equals decides matches in the diff.
     */
    override fun invoke(o: Any, n: Any) = o == n
}
