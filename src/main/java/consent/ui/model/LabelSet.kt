/*
 * Bundles the general, vendor, non-TCF and cookie-information label groups into one read-only
 * object.
 */
package consent.ui.model

import consent.layout.Labels
import app.ui.content.PredefinedUICookieInformationLabels as CookieLabels

class LabelSet(
    val general: GeneralLabels,
    val nonTCFLabels: Labels,
    val vendor: VendorLabels,
    val cookieInformation: CookieLabels
)
