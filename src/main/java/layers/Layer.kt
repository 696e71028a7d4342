package layers

/** One banner layer. */
interface Layer {
    fun isSecondLayer(): Boolean
}
