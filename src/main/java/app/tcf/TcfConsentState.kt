/*
 * Records which TC string segments count as loaded for a given TcString. The current section
 * always starts with CORE. For a version 2 string, it also gains PUBLISHER_TC when hasPublisherTc
 * is true, and VENDORS_DISCLOSED otherwise.
 */
package app.tcf

import tcstring.TcString
import com.usercentrics.tcf.core.model.Segment

internal class TcfConsentState(
    tcModel: TcString,
    config: TcfConfigBase?,
) : TcfConfigBase() {

    /**
     * A fixed CORE-only section that is never reassigned, unlike currentSection, which init may
     * extend.
     */
    val initialSection: TcfSection =
        TcfSection.ListSection(
            listOf(
                Segment.CORE
            )
        )

    var currentSection: TcfSection

    init {
        this.currentSection = TcfSection.ListSection(
            listOf(
                Segment.CORE
            )
        )
        // populate initially loaded sections
        // V2 only
        if (tcModel.version == 2) {
            // For example, a version 2 string with publisher TC gives [CORE, PUBLISHER_TC], and
            // one without it gives [CORE, VENDORS_DISCLOSED]. Any other version stays [CORE].
            if (tcModel.hasPublisherTc()) {
                // The cast holds because currentSection was set to a ListSection just above.
                this.currentSection = TcfSection.ListSection(
                    (this.currentSection as TcfSection.ListSection).values.plus(
                        Segment.PUBLISHER_TC
                    )
                )
            } else {
                this.currentSection = TcfSection.ListSection(
                    (this.currentSection as TcfSection.ListSection).values.plus(
                        Segment.VENDORS_DISCLOSED
                    )
                )
            }
        }
    }
}
