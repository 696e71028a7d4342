package consent.core

/** The application side the consent UI is shown for. */
interface UiApplication
