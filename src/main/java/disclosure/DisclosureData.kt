package disclosure

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import ui.CookieLabels

/**
 * Null fields are optional. Missing lifetime or status rows are skipped.
 */
internal class DisclosureData(
  val lifetime: Long?,
  val consentGiven: Boolean?,
  val description: String?,
  val disclosureObject: ConsentDisclosureObject?,
  val isExpanded: Boolean,
  val statusFlag: Boolean?,
  val cookieInformationLabels: CookieLabels,
)
