/*
 * Every field has a default, so HttpResponse() has no headers, an empty body and status 0.
 */
package app.network

class HttpResponse(
    val headers: Map<String, String> = mapOf(),
    val body: String = "",
    val statusCode: Int = 0
)
