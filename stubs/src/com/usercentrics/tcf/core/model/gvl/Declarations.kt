// Stands in for the Usercentrics TCF core's declarations model (the SDK is not served):
// the IAB GVL's translated purposes-<lang>.json.
package com.usercentrics.tcf.core.model.gvl

import kotlinx.serialization.Serializable

@Serializable
data class Declarations(
    val gvlSpecificationVersion: Int? = null,
    val vendorListVersion: Int? = null,
    val tcfPolicyVersion: Int? = null,
    val lastUpdated: String? = null,
    val purposes: Map<String, Declaration> = emptyMap(),
    val specialPurposes: Map<String, Declaration> = emptyMap(),
    val features: Map<String, Declaration> = emptyMap(),
    val specialFeatures: Map<String, Declaration> = emptyMap(),
    val stacks: Map<String, Stack> = emptyMap(),
)
