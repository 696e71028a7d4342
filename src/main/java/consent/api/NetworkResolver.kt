/*
 * Supplies the base and endpoint URLs the consent code calls, one getter per endpoint.
 */
package consent.api

/** The Usercentrics endpoints for one network region. */
interface NetworkResolver {
    fun getCdnBaseUrl(): String
    fun getSaveConsentsUrl(): String
    fun getApiBaseUrl(): String
    fun getSessionPixelUrl(): String
    fun getLocationUrl(): String
    fun getUctServiceUrl(): String
}
