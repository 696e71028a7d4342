/*
 * Wraps the second layer's tabs; LayoutConfig keeps it as secondLayer.
 */
package ui.layout

import consent.layout.Tabs

internal class TabsHolder(
    val tabs: Tabs
)
