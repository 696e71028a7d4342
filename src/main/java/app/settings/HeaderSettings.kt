/*
 * An immutable holder of the banner header's values, each exposed through a plain getter.
 */
package app.settings

import com.usercentrics.sdk.v2.settings.data.LogoPosition
import settings.LanguageSettings
import settings.PolicyLink

/**
 * What the banner's header shows: title, description, the policy links in rows, the language picker and
 * the logo (its URL, when the settings give one, and its position).
 */
class HeaderSettings(
    private val title: String,
    private val description: String,
    private val links: List<List<PolicyLink>>,
    private val language: LanguageSettings,
    private val contentDescription: String = title,
    private val defaultLinkUrl: String? = null,
    private val linkSettings: LogoPosition = LogoPosition.LEFT,
) {
    /**
     * Unless passed, contentDescription is the title, defaultLinkUrl is null and linkSettings is
     * LogoPosition.LEFT.
     */
    fun getTitle(): String = title
    fun getDescription(): String = description
    fun getLinks(): List<List<PolicyLink>> = links
    fun getLanguage(): LanguageSettings = language
    /**
     * Falls back to the title when no separate accessibility description is given.
     */
    fun getContentDescription(): String = contentDescription
    fun getDefaultLinkUrl(): String? = defaultLinkUrl
    fun getLinkSettings(): LogoPosition = linkSettings
}
