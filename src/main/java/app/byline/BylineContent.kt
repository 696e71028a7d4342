/*
 * Marks a byline row with an integer view type, so one adapter can mix row kinds.
 */
package app.byline

/**
 * One row of an article byline; viewType picks the holder BylineAdapter inflates for it.
 */
interface BylineContent {
    val viewType: Int
}
