/*
 * Declares an asynchronous consent submission that reports its outcome through callbacks.
 */
package consent.api

import com.usercentrics.sdk.models.api.SaveConsentsData

internal interface ConsentSaver {
    fun saveConsents(
        consentsData: SaveConsentsData,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
    )
}
