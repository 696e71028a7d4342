/*
 * Builds a serializable snapshot of a consent decision. The create factory takes identifiers and
 * language from a UiConfig and copies each Service into a flat record with its status value. It
 * pairs the consent action with its type, stamps the app version and stores the time in seconds.
 * Callers supply settings, services and consent details, while the referrer and time have
 * defaults.
 */
package com.usercentrics.sdk.models.dataFacade

import app.AppInfo
import app.util.millisToSeconds
import com.usercentrics.sdk.models.settings.ConsentAction
import com.usercentrics.sdk.models.settings.ConsentType
import model.Service
import model.UiConfig
import kotlinx.serialization.SerialName
import app.time.Timestamp

/**
 * The JSON key stays timestamp while the Kotlin property names its unit.
 */
@kotlinx.serialization.Serializable
internal data class DataTransferObject(
    val applicationVersion: String,
    val consent: DataTransferObjectConsent,
    val settings: DataTransferObjectSettings,
    val services: List<DataTransferObjectService>,
    @SerialName("timestamp")
    val timestampInSeconds: Long
) {

    companion object {

        /**
         * A null referrer controller id is stored as an empty string, and a null time falls back
         * to the current clock reading.
         */
        fun create(
            settings: UiConfig,
            services: List<Service>,
            consentAction: ConsentAction,
            consentType: ConsentType,
            referrerControllerId: String? = null,
            timestampInSeconds: Long? = null
        ): DataTransferObject {
            // Services keep input order, one record per service; an empty list yields an empty
            // services list.
            return DataTransferObject(
                applicationVersion = AppInfo.version,
                consent = DataTransferObjectConsent(consentAction, consentType),
                services = services.map { service ->
                    DataTransferObjectService(
                        id = service.id,
                        name = service.name,
                        status = service.status.value,
                        version = service.version,
                        processorId = service.processorId
                    )
                },
                settings = DataTransferObjectSettings(
                    id = settings.settingsId,
                    controllerId = settings.controllerId,
                    referrerControllerId = referrerControllerId ?: "",
                    language = settings.language,
                    version = settings.version,
                ),
                // The timestamp is taken in milliseconds and stored in seconds
                timestampInSeconds = (timestampInSeconds ?: Timestamp().millis()).millisToSeconds()
            )
        }
    }
}
