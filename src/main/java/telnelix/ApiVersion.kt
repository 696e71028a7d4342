/*
 * Represents an API version given either as an integer or as a string.
 */
package telnelix

/**
 * IntVersion compares by value. StringVersion is not a data class, so it compares by identity.
 */
sealed class ApiVersion {
  data class IntVersion(val value: Int) : ApiVersion()
  class StringVersion(val value: String) : ApiVersion()
}
