package consent.services

/** A consent template the service lists are built for. */
data class ServiceTemplate(val templateId: String, val version: String)
