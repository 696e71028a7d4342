/*
 * The contract for any source that can supply location data on demand.
 */
package app.location2

import com.usercentrics.sdk.v2.location.data.LocationData

interface LocationSource {
    fun fetchLocation(): LocationData
}
