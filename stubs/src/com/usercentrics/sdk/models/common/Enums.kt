// Stand-ins for the Usercentrics SDK's common enums.
package com.usercentrics.sdk.models.common

/** The network region whose endpoints the SDK uses. */
enum class NetworkMode { WORLD, EU }

/** Which layer the consent policies ask to show first. */
enum class InitialLayer { FIRST_LAYER, NONE }

/** The banner variant: plain GDPR, CCPA or TCF. */
enum class UsercentricsVariant { DEFAULT, CCPA, TCF }
