/*
 * Gives the settings mapper's model names to classes kept in other packages, and defines small
 * value holders for theme colours, fonts, contact and version links and privacy-page ids. The
 * holders only carry values: none checks or converts what it is given.
 */
package model

import com.usercentrics.sdk.ui.color.UsercentricsShadedColor

/* The settings mapper's (mapping.SettingsMapper) models that the tree holds under other names. */
typealias ConsentDefaults = app.consent.ConsentDefaults
/**
 * Each alias is the same type as its target, not a copy, so values pass between the two names
 * without conversion.
 */
typealias CustomizationSettings = customization.CustomizationSettings
typealias ButtonColors = customization.ButtonColors
typealias LanguageSettings = consent.settings.LanguageSettings
typealias LinkConfig = consent.settings.LinkConfig
typealias PolicyLink = uimodel.PolicyLink
typealias PoweredByConfig = consent.settings.PoweredByConfig
typealias ControllerInfo = settings.ControllerInfo
typealias CompanyDetails = settings.CompanyDetails
typealias CookieLabels = app.ui.content.PredefinedUICookieInformationLabels

/** A language code the settings offer. */
class ServiceId(val value: String)

/** A coloured element: text and background hex colours and its corner radius. */
class ColorScheme(val text: String, val background: String, val radius: Int)

/** The colours the settings' customization gives, with the defaults filled in. */
class ThemeColors(
    val primary: UsercentricsShadedColor,
    val constant: UsercentricsShadedColor,
    val border: ColorScheme,
    val card: ColorScheme,
    val cardAlt: ColorScheme,
    val button: ButtonColors,
    val link: String,
    val linkHover: String,
    val tag: String,
    val fontText: String,
    val fontScale: Double,
)

class FontConfig(val family: String, val size: Int)

class ContactLink(val name: String, val email: String)

class ControllerVersion(val id: String, val link: String)

/**
 * Four separate ids, one per privacy page, each held as a plain string.
 */
class PrivacyLinks(val id: String, val services: String, val settings: String, val vendors: String)
