// Stand-in for the Usercentrics SDK's UsercentricsOptions (the SDK is not served): the settings id,
// default language, settings version, controller id and network mode the SDK is initialised with.
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.NetworkMode

/**
 * This carries fewer options than the SDK's UsercentricsOptions.
 */
class UsercentricsOptions(
    var settingsId: String = "",
    var defaultLanguage: String = "",
    var version: String = "latest",
    var controllerId: String = "",
    var networkMode: NetworkMode = NetworkMode.WORLD,
)
