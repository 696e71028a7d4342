// Stand-in for the Usercentrics SDK's UserInteraction (obfuscated as a_2): what the user did in the banner.
package com.usercentrics.sdk

enum class UserInteraction {
    ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION;

    companion object {
        /** The banner's own interaction kind as the SDK's. */
        fun a(interaction: consent.layer.UserInteraction): UserInteraction = valueOf(interaction.name)
    }
}

typealias a_2 = UserInteraction
