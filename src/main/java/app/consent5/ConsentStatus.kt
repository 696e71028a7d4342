/*
 * Consent states, each carrying a fixed integer code returned by getCode.
 */
package app.consent5

enum class ConsentStatus(private val value: Int) {
    CMP_SHOWN(1),
    ACCEPT_ALL(2),
    DENY_ALL(3),
    CUSTOM_CHOICE(4);

    fun getCode() = value
}
