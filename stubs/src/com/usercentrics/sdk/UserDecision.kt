// Stand-in for the Usercentrics SDK's UserDecision: one service's choice.
package com.usercentrics.sdk

data class UserDecision(val serviceId: String, val consent: Boolean)
