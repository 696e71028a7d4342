/*
 * Callback that receives a consent status plus its tcString and acString.
 */
package app.consent.callbacks

import app.consent5.ConsentStatus

interface ConsentResultCallback {
    fun onResult(result: ConsentStatus, tcString: String, acString: String)
}
