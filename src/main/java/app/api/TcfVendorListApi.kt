package app.api

import app.core.CoreHttpClient
import app.network.HttpResponse
import consent.api.NetworkResolver

/** GET of the Global Vendor List of one version: `<cdn>/gvl/vendor-list/<version>.json`. */
class TcfVendorListApi(private val client: CoreHttpClient, private val networkResolver: NetworkResolver) {
    fun getVendorList(version: Int, headers: Map<String, String?>): HttpResponse =
        client.getWith("${networkResolver.getCdnBaseUrl()}/gvl/vendor-list/$version.json", headers)
}
