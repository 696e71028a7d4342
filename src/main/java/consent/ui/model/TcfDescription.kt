package consent.ui.model

/**
 * Text and link may each be null; neither is checked for emptiness.
 */
class TcfDescription(
    val text: String?,
    val learnMoreLink: String?,
    // Accepted but not kept.
    additionalInfo: String?,
)
