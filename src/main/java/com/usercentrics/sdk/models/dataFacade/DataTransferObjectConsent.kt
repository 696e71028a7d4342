package com.usercentrics.sdk.models.dataFacade

import com.usercentrics.sdk.models.settings.ConsentAction
import com.usercentrics.sdk.models.settings.ConsentType
import kotlinx.serialization.Serializable

/** How the consents were given: the user's action and whether explicitly. */
@Serializable
data class DataTransferObjectConsent(
    val action: ConsentAction,
    val type: ConsentType,
)
