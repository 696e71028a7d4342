/*
 * Process-wide singleton that holds the UI application passed to setUiApplication and a lazily
 * created UI provider. reset clears the application and replaces the provider with a fresh,
 * unevaluated lazy.
 */
package consent.layer

import cookieinfo.DisclosureFetcher
import consent.core.UiApplication
import app.logging.Logger
import consent.provider.UiProvider
import consent.provider.UiProviderImpl

object UiManager {

    private var uiApplication: UiApplication? = null

    private var uiProvider: Lazy<UiProvider> = lazy { UiProviderImpl() }

    fun setUiApplication(uiApplication: UiApplication) {
        this.uiApplication = uiApplication
    }

    fun getCookieInformation(): DisclosureFetcher {
        // Throws IllegalStateException before setUiApplication has run or after reset, while
        // getLogger just returns null.
        return checkNotNull(uiApplication?.cookieInformation) { "Missing cookie information dependency" }
    }

    fun getLogger(): Logger? {
        return uiApplication?.getLogger()
    }

    fun getUiProvider(): Lazy<UiProvider> {
        return uiProvider
    }

    fun reset() {
        uiApplication = null
        uiProvider = lazy { UiProviderImpl() }
    }
}
