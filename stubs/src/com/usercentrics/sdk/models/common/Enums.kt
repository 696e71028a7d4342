// Stand-ins for the Usercentrics SDK's common enums (obfuscated names as the tree calls them).
package com.usercentrics.sdk.models.common

/** The network region whose endpoints the SDK uses. */
enum class NetworkMode { WORLD, EU }

/** Which layer the consent policies ask to show first. */
enum class a_2 { FIRST_LAYER, NONE }

/** The banner variant: plain GDPR, CCPA or TCF. */
enum class d_2 { DEFAULT, CCPA, TCF }
