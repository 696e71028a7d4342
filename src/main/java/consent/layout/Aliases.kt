package consent.layout

/** The first layer's options (description, title, logo and close button, logo position). */
internal typealias FirstLayerOptions = FirstLayer2

/** The second layer's tabs. */
internal typealias LayerTabs = SecondLayer2
