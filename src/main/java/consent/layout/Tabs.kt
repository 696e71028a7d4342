/*
 * Holds the two second-layer tab titles, for categories and for services.
 */
package consent.layout

internal class Tabs(
    val categories: String,
    val services: String
)
