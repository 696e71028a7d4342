// Stands in for the Usercentrics TCF core's publisher restriction type (the SDK is not served).
// The ordinals are the IAB TCF v2 restriction type codes.
package com.usercentrics.tcf.core.model

enum class RestrictionType { NOT_ALLOWED, REQUIRE_CONSENT, REQUIRE_LI }
