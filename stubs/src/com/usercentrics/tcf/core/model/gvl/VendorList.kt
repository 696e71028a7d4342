// Stands in for the Usercentrics TCF core's Global Vendor List model (the SDK is not served):
// the IAB GVL JSON (vendor-list.json) fields the tree reads.
package com.usercentrics.tcf.core.model.gvl

import kotlinx.serialization.Serializable

@Serializable
data class VendorList(
    val gvlSpecificationVersion: Int? = null,
    val vendorListVersion: Int? = null,
    val tcfPolicyVersion: Int? = null,
    val lastUpdated: String? = null,
    val purposes: Map<String, Declaration> = emptyMap(),
    val specialPurposes: Map<String, Declaration> = emptyMap(),
    val features: Map<String, Declaration> = emptyMap(),
    val specialFeatures: Map<String, Declaration> = emptyMap(),
    val stacks: Map<String, Stack> = emptyMap(),
    val vendors: Map<String, Vendor> = emptyMap(),
)

@Serializable
data class Declaration(
    val id: Int,
    val name: String = "",
    val description: String = "",
    val illustrations: List<String> = emptyList(),
)

@Serializable
data class Stack(
    val id: Int,
    val name: String = "",
    val description: String = "",
    val purposes: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList(),
)

@Serializable
data class Vendor(
    val id: Int,
    val name: String = "",
    val purposes: List<Int> = emptyList(),
    val legIntPurposes: List<Int> = emptyList(),
    val flexiblePurposes: List<Int> = emptyList(),
    val specialPurposes: List<Int> = emptyList(),
    val features: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList(),
    val policyUrl: String? = null,
)
