package telnelix

/**
 *  Only calls with the version values of `0` or `2` are accepted.
 * */
class CommandFilter {
  companion object {

    private val allowedKeys: Set<CallKey?> = setOf(
      CallKey.IntKey(
        0
      ),
      CallKey.IntKey(
        2
      ),
      null,
    )

    /**
     * Int versions are checked against the allowed set. Only 0 and 2 pass.
     */
    @Suppress("unused")
    fun isAllowed(value: CallKey): Boolean {
      return when (value) {
        is CallKey.StringKey -> allowedKeys.contains(CallKey.StringKey("$value$value"))
        else -> allowedKeys.contains(value)
      }
    }
  }
}
