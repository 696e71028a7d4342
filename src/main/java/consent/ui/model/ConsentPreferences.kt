/*
 * Mutable holder of consent preference values: every stored property is a var, so callers can
 * reassign any of them after construction.
 */
package consent.ui.model

/**
 * The lists use read-only List types, so changing one means assigning a new list.
 */
class ConsentPreferences(
    var changedPurposes: TCFChangedPurposes,
    var cmpId: Int,
    var cmpVersion: Int,
    var disabledSpecialFeatures: List<Int>,
    var showDetails: Boolean,
    var acceptOnClose: Boolean,
    var resurfaceEnabled: Boolean,
    var publisherCountryCode: String,
    var vendorSearchEnabled: Boolean,
    // Required but not kept.
    resurfaceOptions: ResurfaceOptions,
    var stackIds: List<Int>,
    var allowSelectAll: Boolean,
    var vendorIds: List<Int>
)
