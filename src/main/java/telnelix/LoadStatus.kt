/*
 * Pairs each load status with the lowercase label the API reports.
 */
package telnelix

/**
 * The CMP status the API reports: loading until initialize has run, then loaded.
 */
enum class LoadStatus(val label: String) {
    LOADING("loading"),
    LOADED("loaded"),
}
