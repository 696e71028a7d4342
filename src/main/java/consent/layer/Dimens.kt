/*
 * Gathers the dimension resource ids for card and controller id margins, as ids rather than pixel
 * values.
 */
package consent.layer

/** The card list's dimension resources. */
object Dimens {
    val ucCardHorizontalMargin = R.dimen.ucCardHorizontalMargin
    val ucCardVerticalMargin = R.dimen.ucCardVerticalMargin
    val ucControllerIdHorizontalMargin = R.dimen.ucControllerIdHorizontalMargin
    val ucControllerIdVerticalMargin = R.dimen.ucControllerIdVerticalMargin
}
