/*
 * Models services with their consent status, and the categories, essential or not, that group them
 * for sending.
 */
package model

/** A service with its consent status, as the consents are sent. */
data class Service(
    val id: String,
    val name: String,
    val status: ServiceStatus,
    val version: String,
    val processorId: String,
)

@JvmInline
value class ServiceStatus(val value: Boolean)

data class ServiceCategory(val services: List<Service>, val isEssential: Boolean)
