package telnelix

/**
 * IntKey compares by value. StringKey is not a data class, so it compares by identity.
 */
sealed class CallKey {
  data class IntKey(val value: Int) : CallKey()
  class StringKey(val value: String) : CallKey()
}
