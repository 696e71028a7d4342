/*
 * Supplies the expand drawable for TintedIcon to load and tint.
 */
package app.icons

import consent.layer.R

internal class ExpandIcon : TintedIcon() {
    override fun getIconRes(): Int {
        return R.drawable.uc_ic_expand
    }
}
