/*
 * Wraps the Tabs titles used by the second layer in one holder.
 */
package consent.layout

internal class LayerTabs(
    val tabs: Tabs
)
