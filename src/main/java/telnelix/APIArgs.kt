package telnelix

/**
 * Holds one queued API call, kept so it can be replayed later.
 */
data class APIArgs(
  var command: String,
  var version: Int,
  var callback: (List<Any?>) -> Unit,
  var params: List<Any>,
)
