package consent.core

import app.logging.Logger
import cookieinfo.DisclosureFetcher

/** The application side the consent UI is shown for. */
interface UiApplication {
    /** Fetches the cookie information a service's card links to. */
    val cookieInformation: DisclosureFetcher?

    fun getLogger(): Logger
}
