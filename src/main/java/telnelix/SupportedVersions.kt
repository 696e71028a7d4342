/*
 * Holds a fixed set of accepted versions and answers whether a given version is in it.
 */
package telnelix

/**
 *  Only calls with the version values of `0` or `2` are accepted.
 * */
class SupportedVersions {
  companion object {

    private val allowedVersions: Set<ApiVersion?> = setOf(
      ApiVersion.IntVersion(
        0
      ),
      ApiVersion.IntVersion(
        2
      ),
      null,
    )

    /**
     * Int versions are checked against the allowed set. Only 0 and 2 pass.
     */
    @Suppress("unused")
    fun isAllowed(value: ApiVersion): Boolean {
      // A StringVersion is never allowed, because the set holds only IntVersions and null.
      return when (value) {
        is ApiVersion.StringVersion -> allowedVersions.contains(ApiVersion.StringVersion("$value$value"))
        else -> allowedVersions.contains(value)
      }
    }
  }
}
