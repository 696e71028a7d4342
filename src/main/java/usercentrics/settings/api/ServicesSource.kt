/*
 * Supplies consent services for a settings id and a list of consent templates.
 */
package usercentrics.settings.api

import app.consent2.BasicConsentTemplate
import com.usercentrics.sdk.v2.settings.data.UsercentricsService

interface ServicesSource {
    fun fetchServices(settingsId: String, templates: List<BasicConsentTemplate>): List<UsercentricsService>
}
