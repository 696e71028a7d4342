/*
 * Contract for fetching the user's location; implementable as a lambda.
 */
package app.location

import app.network.HttpResponse

fun interface LocationProvider {
    fun fetchLocation(): HttpResponse
}
