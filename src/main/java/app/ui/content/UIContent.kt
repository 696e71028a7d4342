/*
 * Because the class is sealed, its subclasses are fixed at compile time, so a when over them can
 * be exhaustive.
 */
package app.ui.content

sealed class UIContent
