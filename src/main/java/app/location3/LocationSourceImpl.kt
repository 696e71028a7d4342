/*
 * Backs LocationSource with a private ValueHolder. loadLocation, a suspend function, initializes
 * it from the repository's fetched location value, and readers see the same holder through
 * location.
 */
package app.location3

import app.location2.LocationRepository
import app.state.ValueHolder
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation

class LocationSourceImpl(private val locationRepository: LocationRepository) : LocationSource {

    private val locationState = ValueHolder<UsercentricsLocation>()

    override val location: ValueHolder<UsercentricsLocation>
        get() = locationState

    suspend fun loadLocation() {
        location.initialize { locationRepository.fetchLocation().value }
    }
}
