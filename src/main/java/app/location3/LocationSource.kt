/*
 * Exposes a ValueHolder holding a UsercentricsLocation for readers.
 */
package app.location3

import app.state.ValueHolder
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation

interface LocationSource {

    val location: ValueHolder<UsercentricsLocation>

}
