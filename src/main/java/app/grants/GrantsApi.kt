/*
 * Posts the user's ids and the requested scopes as JSON to the grants endpoint and reports the
 * outcome through a callback. The call is enqueued on the shared OkHttp client, so the callback
 * runs on an OkHttp worker thread, not on the caller's thread. Each request builds its own Result.
 * Only the Gson instance is shared between calls.
 */
package app.grants

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import dk.jp.jpauthmanager.models.ASGrants

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import app.network.HttpClientProvider

import snackbar.Result

/**
 * Asks the grants service which access the user's subscription gives (full and light access).
 * The service answers `{"grantAccess": true|false, "grantAccessLight": true|false}`.
 */
class GrantsApi {

    /**
     * One Gson instance is reused for every response this object parses.
     */
    private val gson = Gson()

    /**
     * Posts the user's ids and the asked-for scopes with the access token as bearer; [callback] gets
     * the parsed grants, or the exception when the call fails or answers with an error code.
     */
    fun fetchGrants(
        ssoId: String,
        token: String,
        clientId: String,
        idToken: String,
        productId: String,
        scopes: Collection<String>,
        callback: (Result<ASGrants>) -> Unit
    ) {
        val body = JsonObject().apply {
            addProperty("ssoId", ssoId)
            addProperty("clientId", clientId)
            addProperty("idToken", idToken)
            addProperty("productId", productId)
            // Scopes become a JSON array of strings in the collection's iteration order. An empty
            // collection sends an empty array.
            add("scopes", JsonArray().apply { scopes.forEach { add(it) } })
        }.toString()
        // The access token travels only in the Authorization header. The body carries the id token
        // and the other ids.
        val request = Request.Builder()
            .url(grantsUrl())
            .header("Authorization", "Bearer $token")
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        HttpClientProvider.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection errors, timeouts and cancellation arrive here as an IOException,
                // before any response exists.
                callback(Result<ASGrants>().withException(e))
            }

            override fun onResponse(call: Call, response: Response) {
                val result = Result<ASGrants>()
                // use closes the response and its body on every path, including when parsing
                // throws.
                response.use {
                    try {
                        if (it.isSuccessful) {
                            // For a null body string Gson returns null, so a successful response
                            // with an empty body yields a null value.
                            result.withValue(gson.fromJson(it.body?.string(), ASGrants::class.java))
                        } else {
                            // A non-2xx status, e.g. 401, gives the message "Grants request
                            // failed: 401", and the body is not read.
                            result.withErrorMessage("Grants request failed: ${it.code}")
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a failure while reading the body is reported as an
                        // exception rather than thrown to OkHttp.
                        result.withException(e)
                    }
                }
                // Called exactly once per response, after use has closed it.
                callback(result)
            }
        })
    }

    private companion object {
        /** The system property `grants.url` points the requests at another server (stubs/). */
        fun grantsUrl() = (System.getProperty("grants.url") ?: "https://grants.publisher.example/v1/grants").toHttpUrl()
    }
}
