/*
 * Checks PurposeRestrictionVector against a vendor list where vendor 1 declares purpose 2 and
 * legitimate interest for purpose 3 without flexing any purpose, while vendor 2 flexes purpose 2.
 * Restrictions that change the legal basis are expected to stick only for a vendor that flexes
 * that purpose. NOT_ALLOWED on a declared purpose is kept.
 */
package app.tcf2

import app.tcf2.source.VendorListSource
import com.usercentrics.tcf.core.model.RestrictionType
import com.usercentrics.tcf.core.model.gvl.Vendor
import com.usercentrics.tcf.core.model.gvl.VendorList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PurposeRestrictionVectorTest {
    @Test
    fun aLegalBasisRestrictionNeedsTheVendorToFlexThatPurpose() {
        val vector = PurposeRestrictionVector()
        vector.setGvl(VendorListSource(VendorList(vendors = mapOf(
            "1" to Vendor(1, purposes = listOf(2), legIntPurposes = listOf(3)),
            "2" to Vendor(2, purposes = listOf(2), flexiblePurposes = listOf(2)),
        ))))
        // Vendor 1 flexes no purpose: only the purpose it declares may be disallowed.
        vector.addVendorId(1, PurposeRestriction(2, RestrictionType.REQUIRE_LI))
        vector.addVendorId(1, PurposeRestriction(3, RestrictionType.REQUIRE_CONSENT))
        vector.addVendorId(1, PurposeRestriction(2, RestrictionType.NOT_ALLOWED))
        vector.addVendorId(2, PurposeRestriction(2, RestrictionType.REQUIRE_LI))
        // Both legal-basis restrictions on vendor 1 are dropped, leaving the single NOT_ALLOWED
        // entry. Vendor 2's REQUIRE_LI holds because it flexes purpose 2.
        assertEquals(listOf(PurposeRestriction(2, RestrictionType.NOT_ALLOWED)), vector.listRestrictions(1))
        assertTrue(vector.isRestrictedFor(2, PurposeRestriction(2, RestrictionType.REQUIRE_LI)))
    }
}
