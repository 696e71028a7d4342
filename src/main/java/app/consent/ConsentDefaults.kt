package app.consent

/** The settings' banner defaults the GDPR policy reads: EU-only display and the reshow interval in seconds. */
data class ConsentDefaults(val euOnly: Boolean, val reshowInterval: Int?)
