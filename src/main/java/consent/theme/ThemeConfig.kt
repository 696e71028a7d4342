package consent.theme

import consent.core.UiApplication

/** The application side the banner is themed for, as the UI holder state hands it over. */
typealias ThemeConfig = UiApplication
