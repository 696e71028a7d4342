// Stands in for the Usercentrics TCF core's TC-string segment enum (the SDK is not served).
// label() gives the segment's label.
package com.usercentrics.tcf.core.model

enum class Segment(private val label: String) {
    CORE("core"),
    VENDORS_DISCLOSED("vendorsDisclosed"),
    VENDORS_ALLOWED("vendorsAllowed"),
    PUBLISHER_TC("publisherTC");

    fun label(): String = label
}
