/*
 * Returns location data, preferring a cached copy while it is still fresh and otherwise asking the
 * provider. A fresh response is parsed and then saved to the cache. If the request or the parse
 * fails, a stale cached copy is used instead, and the error is rethrown only when no copy exists.
 */
package app.location2

import app.json.JsonHelper
import app.json.JsonParser
import app.location.LocationProvider
import com.usercentrics.sdk.v2.location.data.LocationData
import com.usercentrics.sdk.v2.location.data.LocationDataResponse
import app.cache.LocationCache
import app.time.Timestamp

class LocationRepository(
    private val locationApi: LocationProvider,
    private val locationCache: LocationCache,
    private val jsonParser: JsonParser
) : LocationSource {

    override fun fetchLocation(): LocationData {
        val cachedLocation = locationCache.getLocation()
        // The entry counts as fresh while its saved timestamp plus 7, in Timestamp.plus units, is
        // later than a new Timestamp(). This is computed even when no location is cached.
        val cachedLocationExpiry = Timestamp(locationCache.getLocationTimestamp()).plus(7)
        // The cached location is used as long as it has not expired
        if (cachedLocation != null && cachedLocationExpiry.compareTo(Timestamp()) > 0) {
            return cachedLocation.parseLocation()
        } else {
            return try {
                // Parsing happens before saving, so a body that cannot be decoded is never cached.
                // The exception from such a body is caught below like a request failure.
                locationApi.fetchLocation().body.let {
                    val locationData = it.parseLocation()
                    locationCache.saveLocation(it)
                    locationData
                }
            } catch (apiException: Exception) {
                // Fall back to the cached location when the request fails
                cachedLocation?.parseLocation()
                    ?: throw apiException
            }
        }
    }

    /**
     * Decodes the JSON text as a LocationDataResponse and returns only its data field. Decoding
     * errors propagate to the caller.
     */
    fun String.parseLocation(): LocationData = JsonHelper.getJson()
        .decodeFromString(LocationDataResponse.serializer(), this)
        .data

    companion object
}
