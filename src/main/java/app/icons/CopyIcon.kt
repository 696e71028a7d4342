/*
 * Supplies the copy drawable for TintedIcon to load and tint.
 */
package app.icons

import consent.layer.R

internal class CopyIcon : TintedIcon() {
    override fun getIconRes(): Int {
        return R.drawable.uc_ic_copy
    }
}
