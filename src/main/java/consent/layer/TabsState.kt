/*
 * Holds the tabs and which one is selected, by index into tabs.
 */
package consent.layer

class TabsState(
    val selectedIndex: Int,
    val tabs: List<Tab>,
)
