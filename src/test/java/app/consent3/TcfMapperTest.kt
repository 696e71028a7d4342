/*
 * Checks how TcfMapper turns TCF data into UI items. Purposes, stacks and vendors come out sorted,
 * and null consent flags are resolved to booleans. A stack's checked state is derived from its
 * member purposes and special features.
 */
package app.consent3

import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose
import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature
import com.usercentrics.sdk.services.tcf.interfaces.TCFStack
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor
import org.junit.Assert.assertEquals
import org.junit.Test

class TcfMapperTest {

    /**
     * The entries are deliberately out of order by id and name, and several consent values are
     * null.
     */
    private val data = TCFData(
        purposes = listOf(
            TCFPurpose(2, "Ads", "", consent = true, legitimateInterestConsent = null),
            TCFPurpose(1, "Store", "", consent = null, legitimateInterestConsent = false),
        ),
        specialFeatures = listOf(TCFSpecialFeature(1, "Geo", "", consent = null)),
        stacks = listOf(
            TCFStack(5, "Geo stack", "", purposeIds = listOf(1), specialFeatureIds = listOf(1)),
            TCFStack(3, "Ads stack", "", purposeIds = listOf(1, 2), specialFeatureIds = emptyList()),
        ),
        vendors = listOf(TCFVendor(9, "zeta", true, null), TCFVendor(4, "Alpha", null, null)),
    )

    @Test
    fun propsAreSortedAndStackConsentFollowsItsMembers() {
        val purposes = TcfMapper.getPurposes(data)
        assertEquals(listOf(1, 2), purposes.map { it.purpose.id })
        // Purpose 1 has a null consent and comes out unchecked. Purpose 2 has true and comes out
        // checked.
        assertEquals(listOf(false, true), purposes.map { it.checked })
        // Purpose 1's legitimate interest is false and stays false. Purpose 2's is null and comes
        // out true.
        assertEquals(listOf(false, true), purposes.map { it.legitimateInterestChecked })

        // A special feature with null consent is unchecked.
        assertEquals(listOf(false), TcfMapper.getSpecialFeatures(data).map { it.checked })

        val stacks = TcfMapper.getStacks(data)
        assertEquals(listOf(3, 5), stacks.map { it.stack.id })
        // Stack 3 is checked even though its purpose 1 is not, because its purpose 2 is. Stack 5
        // has no checked member, neither purpose 1 nor special feature 1, so it stays unchecked.
        assertEquals(listOf(true, false), stacks.map { it.checked })

        // Vendors are ordered by name: "Alpha" comes before "zeta".
        assertEquals(listOf("Alpha", "zeta"), TcfMapper.getVendors(data).map { it.vendor.name })
    }
}
