package app.consent3

import com.usercentrics.sdk.models.settings.ConsentType
import kotlinx.serialization.Serializable

/** One service's consent: its template, whether it is granted, how, by which processor, in which version. */
@Serializable
data class ServiceConsent(
    val templateId: String,
    val status: Boolean,
    val type: ConsentType?,
    val dataProcessor: String,
    val version: String,
)
