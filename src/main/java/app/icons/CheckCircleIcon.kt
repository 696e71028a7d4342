/*
 * Supplies the outlined check-circle drawable for TintedIcon to tint.
 */
package app.icons

import consent.layer.R

internal class CheckCircleIcon: TintedIcon() {
    override fun getIconRes(): Int {
        return R.drawable.uc_ic_check_circle_outline
    }
}
