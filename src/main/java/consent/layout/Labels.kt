/*
 * Pairs general controller info with service company details as label sources.
 */
package consent.layout

import settings.CompanyDetails
import settings.ControllerInfo

class Labels(
    val general: ControllerInfo,
    val service: CompanyDetails
)
