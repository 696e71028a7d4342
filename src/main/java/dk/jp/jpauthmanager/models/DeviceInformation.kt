package dk.jp.jpauthmanager.models

/**
 * Holds general information that can be associated with this device (ie. the device name etc)
 */
data class DeviceInformation(
    val deviceId: String,
    val deviceName: String,
)
