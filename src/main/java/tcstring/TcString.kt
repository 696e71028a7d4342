/*
 * Holds a TCF v2 consent string's state in mutable fields that TcStringFactory reads when encoding
 * and fills when decoding. The version, CMP id and CMP version arrive as TcValue, an int or a
 * numeric string, and are read as ints. Purpose, vendor and publisher sets are PurposeConsentList
 * instances owned by the model and filled in place; the restriction vector receives the vendor
 * list given to the constructor.
 */
package tcstring

import app.tcf2.PurposeConsentList
import app.tcf2.PurposeRestrictionVector
import app.tcf2.source.VendorListSource
import outcome.TcValue

/**
 * The TC model: every field of an IAB TCF v2 TC string. TcStringFactory encodes and decodes it.
 * Numeric fields that the CMP API may hand over as strings are set through TcValue.
 */
class TcString(gvl: VendorListSource?) {

    /** TC string format version. */
    var value: TcValue = TcValue.IntValue(2)
    /**
     * Computed on every read, so a StringValue of "2" gives 2 and a non-numeric string throws
     * NumberFormatException here.
     */
    val version: Int get() = value.toInt()

    /** Deciseconds are what the string keeps; these are epoch milliseconds. */
    var created: Long = System.currentTimeMillis()
    /**
     * Starts equal to created, so a fresh model reports one timestamp for both.
     */
    var lastUpdated: Long = created
    var cmpId: Int = 0
        /**
         * Set from outside only through setCmpId, which converts the TcValue first.
         */
        private set
    var cmpVersion: Int = 0
        private set
    var consentScreen: Int = 0
    var consentLanguage: String = "EN"
    var vendorListVersion: Int = 0
    var policyVersion: Int = 2
    var isServiceSpecific: Boolean = false
    var useNonStandardStacks: Boolean = false
    val specialFeatureOptins = PurposeConsentList()
    val purposeConsents = PurposeConsentList()
    val purposeLegitimateInterests = PurposeConsentList()
    var purposeOneTreatment: Boolean = false
    var publisherCountryCode: String = "AA"
    val vendorConsents = PurposeConsentList()
    val vendorLegitimateInterests = PurposeConsentList()
    val publisherRestrictions = PurposeRestrictionVector()

    val vendorsDisclosed = PurposeConsentList()
    val vendorsAllowed = PurposeConsentList()

    val publisherConsents = PurposeConsentList()
    val publisherLegitimateInterests = PurposeConsentList()
    var numCustomPurposes: Int = 0
    val publisherCustomConsents = PurposeConsentList()
    val publisherCustomLegitimateInterests = PurposeConsentList()

    init {
        // Without a vendor list the restriction vector is left without one.
        gvl?.let { publisherRestrictions.setGvl(it) }
    }

    fun setCmpId(id: TcValue) {
        cmpId = id.toInt()
    }

    fun setCmpVersion(version: TcValue) {
        cmpVersion = version.toInt()
    }

    fun setEnabled(enabled: Boolean) {
        // Despite the parameter name, this sets the service-specific flag.
        isServiceSpecific = enabled
    }

    /**
     * True when any publisher consent or legitimate-interest id is set or custom purposes exist;
     * numCustomPurposes 2 with empty lists still gives true.
     */
    fun hasPublisherTc(): Boolean =
        publisherConsents.ids.isNotEmpty() || publisherLegitimateInterests.ids.isNotEmpty() ||
            numCustomPurposes > 0

    /**
     * StringValue goes through String.toInt, so "12" gives 12 and "x" throws
     * NumberFormatException.
     */
    private fun TcValue.toInt(): Int = when (this) {
        is TcValue.IntValue -> value
        is TcValue.StringValue -> value.toInt()
    }
}
