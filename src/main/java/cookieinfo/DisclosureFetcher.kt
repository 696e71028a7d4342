package cookieinfo

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject

/**
 * Loads disclosure data from the given URL.
 */
interface DisclosureFetcher {
  /**
   * @param cookieInfoURL The URL pointing to the JSON content
   * @return [ConsentDisclosureObject]
   */
  fun fetch(cookieInfoURL: String): ConsentDisclosureObject
}
