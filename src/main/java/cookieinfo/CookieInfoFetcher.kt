/*
 * Fetches a cookie disclosure document from a URL through the cookie information API. It decodes
 * the response body with the JsonHelper JSON instance into a ConsentDisclosureObject, and a body
 * that does not match that shape makes fetch throw.
 */
package cookieinfo

import api.CookieInformationApi
import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import app.json.JsonHelper
import app.json.JsonParser
import kotlinx.serialization.decodeFromString

/**
 * Cookie Information API
 */
internal class CookieInfoFetcher(
  private val cookieInformationApi: CookieInformationApi,
  private val json: JsonParser,
) : DisclosureFetcher {

  override fun fetch(cookieInfoURL: String): ConsentDisclosureObject {
    val response = cookieInformationApi.fetchCookieInfo(cookieInfoURL)
    return JsonHelper.getJson().decodeFromString(response.body)
  }
}
