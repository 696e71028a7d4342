/*
 * Holds the consent state passed to ready callbacks: acceptance, per-service consents and whether
 * collection is still needed.
 */
package app.consent3

class ConsentResult(
    val acceptedAll: Boolean,
    val consents: List<ServiceConsent>,
    val shouldCollectConsent: Boolean,
)
