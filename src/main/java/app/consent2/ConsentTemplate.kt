/*
 * Declares read-only identifier, description and version for a consent template.
 */
package app.consent2

interface ConsentTemplate {
    val templateId: String
    val description: String
    val version: String
}
