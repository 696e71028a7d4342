package consent.layout

/**
 * Second-layer layout data, holding only the tab titles.
 */
internal class SecondLayer2(
    val tabs: Tabs
)
