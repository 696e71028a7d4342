/*
 * Supplies the info drawable for TintedIcon to load and tint.
 */
package app.icons

import consent.layer.R

internal class InfoIcon : TintedIcon() {
    override fun getIconRes(): Int = R.drawable.uc_ic_info
}
