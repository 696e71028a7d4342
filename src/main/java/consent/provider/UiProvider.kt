/*
 * Declares an empty provider type and a default implementation that adds nothing.
 */
package consent.provider

/** What the banner's UI is provided with while it is shown. */
interface UiProvider

class UiProviderImpl : UiProvider
