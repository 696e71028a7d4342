// Stand-in for the Usercentrics SDK's UserInteraction: what the user did in the banner.
package com.usercentrics.sdk

enum class UserInteraction {
    ACCEPT_ALL, DENY_ALL, GRANULAR, NO_INTERACTION;

    companion object {
        /** The banner's own interaction kind as the SDK's. */
        fun from(interaction: consent.layer.UserInteraction): UserInteraction = valueOf(interaction.name)
    }
}
