// Stand-ins for the Usercentrics SDK's settings-level consent types.
package com.usercentrics.sdk.models.settings

/** What the user (or the SDK) did that produced a consent. */
enum class ConsentAction { ACCEPT_ALL_SERVICES, DENY_ALL_SERVICES, UPDATE_SERVICES, NON_EU_REGION, ESSENTIAL_CHANGE, INITIAL_PAGE_LOAD }

/** Whether the consent was given explicitly or implicitly. */
enum class ConsentType { EXPLICIT, IMPLICIT }

/** The UI variant asked for. */
enum class UiVariant { FULL_CMP }

/** The CCPA opt-out state. */
data class CcpaConsentState(val optedOut: Boolean? = null)

/** The banner's buttons. */
enum class ButtonType { ACCEPT_ALL, DENY_ALL, MANAGE_SETTINGS, OK, SAVE_SETTINGS }

/** Links that act as buttons. */
enum class LinkButtonType { ACCEPT_ALL_LINK, DENY_ALL_LINK }

/** What a policy link does. */
enum class LinkType { URL, MANAGE_SETTINGS, VENDOR_LIST }

/** The settings version parts, in the order of ApiSettingsVersion. */
enum class SettingsVersion { MAJOR, MINOR, PATCH }
