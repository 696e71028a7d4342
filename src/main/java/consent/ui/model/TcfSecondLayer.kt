package consent.ui.model

/**
 * sectionId may be null, but title and tabs are always required.
 */
class TcfSecondLayer(
    val sectionId: String?,
    val title: String,
    val showBackButton: Boolean,
    // The following three flags are accepted but not kept.
    consentTypeSettings: Boolean,
    configurationSettings: Boolean,
    googleSettings: Boolean,
    val tabs: SecondLayerTabs
)
