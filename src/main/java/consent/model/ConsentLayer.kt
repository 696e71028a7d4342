/*
 * Names the banner's two layers, first and second.
 */
package consent.model

enum class ConsentLayer { FIRST_LAYER, SECOND_LAYER }
