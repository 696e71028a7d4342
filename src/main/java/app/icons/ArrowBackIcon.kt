/*
 * Supplies the back-arrow drawable that TintedIcon loads and tints.
 */
package app.icons

import consent.layer.R

internal class ArrowBackIcon : TintedIcon() {
    override fun getIconRes(): Int {
        return R.drawable.uc_ic_arrow_back
    }
}
