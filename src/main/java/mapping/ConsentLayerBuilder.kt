/*
 * Assembles a LayerFooter and passes poweredBy and collapsable through unchanged.
 */
package mapping

import consent.settings.PoweredByConfig
import uimodel.FooterButton
import uimodel.LayerFooter

/** Puts the footer together: the buttons that are given, in order, and the "Powered by" line. */
class ConsentLayerBuilder {
    /**
     * accept is the only required button, so with every other button null the footer holds just
     * accept.
     */
    fun build(
        accept: FooterButton,
        deny: FooterButton?,
        save: FooterButton?,
        manageButton: FooterButton?,
        poweredBy: PoweredByConfig?,
        collapsable: Boolean,
    ) = LayerFooter(listOfNotNull(accept, deny, save, manageButton), poweredBy, collapsable)
}
