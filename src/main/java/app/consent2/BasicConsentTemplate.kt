/*
 * Pairs a template ID with its version; equality compares both.
 */
package app.consent2

data class BasicConsentTemplate(
    val templateId: String,
    val version: String
)
