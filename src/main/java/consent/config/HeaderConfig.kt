package consent.config

import settings.PolicyLink

/** The page header: title, description and the policy / navigation links. */
class HeaderConfig(
    val title: String,
    val description: String,
    val links: List<PolicyLink>,
    val showBack: Boolean,
)

/** One footer button: its label and what it does. */
class FooterButton(val label: String, val type: com.usercentrics.sdk.models.settings.ButtonType)

/** The page footer: its buttons in order. */
class FooterConfig(val buttons: List<FooterButton>)
