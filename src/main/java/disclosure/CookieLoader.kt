/*
 * Maps each disclosure to one CookieInfo. Its name falls back from name to identifier to empty,
 * and it gets one "label: value" line for each field present.
 */
package disclosure

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import ui.CookieInfo
import ui.CookieLabels

/** Turns a service's storage disclosure into labelled cookie entries; purposes are named through purposeNames. */
internal class CookieLoader(
  private val disclosureObject: ConsentDisclosureObject,
  private val labels: CookieLabels,
  private val purposeNames: Map<Int, String>,
) {
  /**
   * Details come in a fixed order: type, domain, maximum age, refresh, purposes. Null fields and
   * an empty purpose list add no line. Purpose ids with no name print as numbers, so ids [1, 7]
   * with only 1 named "Ads" give "Ads, 7".
   */
  fun build(): List<CookieInfo> = disclosureObject.disclosures.map { disclosure ->
    CookieInfo(
      name = disclosure.name ?: disclosure.identifier ?: "",
      details = listOfNotNull(
        disclosure.type?.let { "${labels.type}: $it" },
        disclosure.domain?.let { "${labels.domain}: $it" },
        disclosure.maxAgeSeconds?.let { "${labels.maximumAge}: ${labels.formatLifetime(it)}" },
        disclosure.cookieRefresh?.let { "${labels.cookieRefresh}: ${if (it) labels.yes else labels.no}" },
        disclosure.purposes?.takeIf { it.isNotEmpty() }
          ?.let { ids -> "${labels.purposes}: ${ids.joinToString { purposeNames[it] ?: it.toString() }}" },
      ),
    )
  }
}
