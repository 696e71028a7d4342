/*
 * Names the two directions of a navigation step: ENTER and BACK.
 */
package consent.layer

enum class NavigationDirection {
    ENTER,
    BACK
}
