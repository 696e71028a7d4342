/*
 * A single-value enum; current() always returns ANDROID without checking anything.
 */
package app.consent3

/** The platform the consent code runs on. */
enum class Platform {
    ANDROID;

    companion object {
        /** This app runs on Android only. */
        fun current(): Platform = ANDROID
    }
}
