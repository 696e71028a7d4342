/*
 * Maps each restriction hash to the vendor ids it applies to, and answers queries by decoding
 * hashes back into PurposeRestriction values. Vendors are admitted through isAllowed, which checks
 * the restriction against the vendor's declared purposes once a vendor list source is set; until
 * then every restriction is accepted. setGvl keeps only the first valid source and prunes stored
 * ids that source rejects, so ids added earlier are re-checked then.
 */
package app.tcf2

import app.tcf2.source.VendorListSource
import com.usercentrics.tcf.core.model.RestrictionType
import java.util.concurrent.atomic.AtomicReference

data class PurposeRestrictionVector(
    internal var bitLength: Int = 0,
    val map: MutableMap<String, PurposeConsentList> = mutableMapOf()
) {
    /**
     * Starts null, and setGvl sets it once; it goes back to null only if pruning throws.
     */
    private val gvlRef = AtomicReference<VendorListSource?>(null)
    val gvl get() = gvlRef.get()

    /**
     * Returns 0 when no list holds an id, for example an empty map or lists emptied by removals.
     */
    fun getMaxVendorId(): Int {
        var max = 0
        for (entry in map.entries) {
            val maxId = entry.value.getMaxId()
            if (maxId != null) {
                max = max.coerceAtLeast(maxId)
            }
        }
        return max
    }

    fun getRestrictionCount() = map.size

    /**
     * A rejected restriction is dropped silently. A new hash key resets bitLength to 0, while
     * adding to an existing key leaves it unchanged.
     */
    fun addVendorId(vendorId: Int, purposeRestriction: PurposeRestriction) {
        if (isAllowed(purposeRestriction.restrictionType, purposeRestriction.purposeId, vendorId)) {
            val key = purposeRestriction.hash
            if (!hasPurpose(key)) {
                val consent = PurposeConsentList()
                consent.addId(vendorId)
                map[key] = consent
                bitLength = 0
            } else {
                map[key]?.addId(vendorId)
            }
        }
    }

    fun findRestrictionType(vendorId: Int, purposeId: Int): RestrictionType? {
        var result: RestrictionType? = null
        for (restriction in listRestrictions(vendorId)) {
            val restrictionPurpose = restriction.purposeId
            if (restrictionPurpose == purposeId) {
                // The restriction type with the lowest enum ordinal wins; if ordinals 0 and 2 both
                // match the purpose, ordinal 0 is returned. Null means no match.
                if (result == null || result.ordinal > restriction.restrictionType.ordinal) {
                    result = restriction.restrictionType
                }
            }
        }
        return result
    }

    /**
     * A null vendorId lists every restriction in the map; otherwise only those whose id list
     * contains the vendor, in the map's insertion order.
     */
    fun listRestrictions(vendorId: Int?): MutableList<PurposeRestriction> {
        val result = mutableListOf<PurposeRestriction>()
        for ((rs, purposeCon) in map.entries) {
            if (vendorId != null) {
                if (purposeCon.containsId(vendorId)) {
                    result.add(PurposeRestriction.fromHash(rs))
                }
            } else {
                result.add(PurposeRestriction.fromHash(rs))
            }
        }
        return result
    }

    /**
     * With a null restriction, the ids of all restrictions are merged without duplicates, in
     * first-seen order; an unknown hash yields an empty list.
     */
    fun getVendorIds(restriction: PurposeRestriction?): List<Int> {
        return if (restriction == null) {
            val ids = mutableSetOf<Int>()
            for (data in map.entries) {
                data.value.ids.forEach { ids.add(it) }
            }
            ids.toList()
        } else if (hasPurpose(restriction.hash)) {
            (map[restriction.hash] as PurposeConsentList).ids
        } else {
            emptyList()
        }
    }

    fun hasPurpose(key: String): Boolean {
        return map.containsKey(key)
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    /**
     * If specification rules allow for not consenting to vendors or allowing legitimate interest.
     *
     * @param restrictionType restriction type
     * @param purposeId purpose id
     * @param vendorId vendor id
     * @return true if the rule is not enforced or the restriction is allowed
     */
    fun isAllowed(restrictionType: RestrictionType, purposeId: Int?, vendorId: Int): Boolean {
        val vendorIdStr = vendorId.toString()
        val vendors = gvlRef.get()?.getVendors()
        // Without a source, or with an empty vendor map, every restriction is allowed.
        if (vendors == null || vendors.isEmpty()) {
            return true
        }
        // A vendor missing from the source falls through to false.
        val vendor = vendors[vendorIdStr]
        if (vendor != null) {
            // NOT_ALLOWED is accepted only if the vendor declares the purpose under legitimate
            // interest or as a consent purpose.
            if (restrictionType == RestrictionType.NOT_ALLOWED) {
                if (vendor.legIntPurposes.contains(purposeId) || vendor.purposes.contains(purposeId)) {
                    return true
                }
            } else if (vendor.flexiblePurposes.isEmpty()) {
                // A vendor with no flexible purposes cannot have its legal basis changed.
                return false
            } else {
                // REQUIRE_CONSENT needs the purpose flexible and declared under legitimate
                // interest, and REQUIRE_LI needs it flexible and declared as a consent purpose.
                // With flexiblePurposes [2], legIntPurposes [2] and purposes [], REQUIRE_CONSENT
                // for purpose 2 passes while REQUIRE_LI fails. Any other type is accepted.
                when (restrictionType) {
                    RestrictionType.REQUIRE_CONSENT -> {
                        if (vendor.flexiblePurposes.contains(purposeId)
                            && vendor.legIntPurposes.contains(purposeId)
                        ) {
                            return true
                        }
                    }
                    RestrictionType.REQUIRE_LI -> {
                        if (vendor.flexiblePurposes.contains(purposeId)
                            && vendor.purposes.contains(purposeId)
                        ) {
                            return true
                        }
                    }
                    else -> {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun setGvl(value: VendorListSource) {
        // Only the first valid source is kept; later calls do nothing while one is set.
        if (gvlRef.get() == null && value.isValid()) {
            gvlRef.set(value)
            try {
                for ((key, entry) in map.entries) {
                    val restriction = PurposeRestriction.fromHash(key)
                    val restrictionType = restriction.restrictionType
                    val purposeId = restriction.purposeId
                    // removeId installs a new list in the entry, while forEach keeps walking the
                    // snapshot returned by ids, so removing inside the loop does not disturb it.
                    entry.ids.forEach {
                        if (!isAllowed(restrictionType, purposeId, it)) {
                            entry.removeId(it)
                        }
                    }
                }
            } catch (e: Throwable) {
                // If any check throws, the source is cleared, but ids already removed in this pass
                // stay removed.
                gvlRef.set(null)
            }
        }
    }

    fun isRestrictedFor(vendorId: Int, purposeRestriction: PurposeRestriction): Boolean {
        // Matches by hash, so the restriction counts only if it is recorded for this vendor under
        // the same hash.
        return listRestrictions(vendorId).any { it.hash == purposeRestriction.hash }
    }
}
