package disclosure

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import ui.CookieLabels

/**
 * Null fields are optional. Missing maximum-age or cookie-refresh rows are skipped.
 */
internal class DisclosureData(
  val cookieMaxAgeSeconds: Long?,
  val usesNonCookieAccess: Boolean?,
  val description: String?,
  val disclosureObject: ConsentDisclosureObject?,
  val usesCookies: Boolean,
  val cookieRefresh: Boolean?,
  val cookieInformationLabels: CookieLabels,
)
