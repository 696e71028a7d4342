package consent.ui.model

// The flags are accepted but not kept.
class ResurfaceOptions(
    onPurposeChange: Boolean,
    onVendorAdded: Boolean,
    onPeriodEnded: Boolean,
    onPolicyChange: Boolean
)
