/*
 * As a data class, equality and copy() follow both purpose-ID lists.
 */
package consent.ui.model

data class TCFChangedPurposes(
    var purposes: List<Int>,
    var legitimateInterestPurposes: List<Int>
)
