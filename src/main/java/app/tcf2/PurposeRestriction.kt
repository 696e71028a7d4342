/*
 * Encodes a publisher restriction as a purpose-dash-ordinal key and decodes such a key back.
 */
package app.tcf2

import com.usercentrics.tcf.core.model.RestrictionType

/**
 * One publisher restriction: a purpose and the restriction type put on it. hash is the key
 * PurposeRestrictionVector files the restricted vendors under.
 */
data class PurposeRestriction(val purposeId: Int?, val restrictionType: RestrictionType) {

    /**
     * Uses the enum ordinal, so reordering RestrictionType changes every key; purpose 3 with
     * ordinal 1 gives 3-1.
     */
    val hash: String get() = "$purposeId$HASH_SEPARATOR${restrictionType.ordinal}"

    companion object {
        private const val HASH_SEPARATOR = "-"

        fun fromHash(hash: String): PurposeRestriction {
            val (purposeId, type) = hash.split(HASH_SEPARATOR)
            return PurposeRestriction(purposeId.toInt(), RestrictionType.values()[type.toInt()])
        }
    }
}
