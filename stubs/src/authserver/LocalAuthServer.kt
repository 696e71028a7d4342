package authserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/**
 * Stands in for the sign-in and subscription services the auth code talks to (not reachable here):
 * the OpenID provider (discovery, authorization answered at once with a code, token endpoint issuing
 * tokens for one test user, end session), the grants API, and the user-session / user-service
 * endpoints. Nobody has access until a test calls [grantAccess]; only [setDeviceLimitReached] makes the
 * user-session endpoint answer 204 (device limit). Run alone with `main(port)`.
 */
class LocalAuthServer(port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val codes = mutableSetOf<String>()
    private val refreshTokens = mutableSetOf<String>()
    private val sessions = mutableSetOf<String>()

    @Volatile var grantAccess = false; private set
    @Volatile var grantAccessLight = false; private set
    @Volatile var accessFeatures: List<String> = emptyList(); private set
    @Volatile var deviceLimitReached = false; private set
    @Volatile var endedSessions = 0; private set

    val user = mapOf("sub" to "test-user-1", "ssoId" to "test-user-1", "name" to "Test User", "email" to "test.user@example.com")

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/.well-known/openid-configuration") { ex ->
            respond(ex, 200, gson.toJson(mapOf(
                "issuer" to baseUrl,
                "authorization_endpoint" to "$baseUrl/authorize",
                "token_endpoint" to "$baseUrl/token",
                "end_session_endpoint" to "$baseUrl/logout",
                "jwks_uri" to "$baseUrl/jwks",
                "response_types_supported" to listOf("code"),
                "subject_types_supported" to listOf("public"),
                "id_token_signing_alg_values_supported" to listOf("none"),
            )))
        }
        server.createContext("/authorize") { ex ->
            val q = query(ex.requestURI.rawQuery)
            val code = UUID.randomUUID().toString().also { synchronized(codes) { codes += it } }
            val state = q["state"]?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: ""
            ex.responseHeaders.add("Location", "${q["redirect_uri"]}?code=$code$state")
            respond(ex, 302, "")
        }
        server.createContext("/token") { ex ->
            val form = query(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val known = when (form["grant_type"]) {
                "authorization_code" -> synchronized(codes) { codes.remove(form["code"]) }
                "refresh_token" -> synchronized(refreshTokens) { form["refresh_token"] in refreshTokens }
                else -> false
            }
            if (!known) return@createContext respond(ex, 400, """{"error":"invalid_grant"}""")
            val refresh = UUID.randomUUID().toString().also { synchronized(refreshTokens) { refreshTokens += it } }
            respond(ex, 200, gson.toJson(mapOf(
                "access_token" to UUID.randomUUID().toString(), "token_type" to "Bearer", "expires_in" to 3600,
                "refresh_token" to refresh, "id_token" to idToken(form["client_id"] ?: ""),
            )))
        }
        server.createContext("/logout") { ex -> endedSessions++; respond(ex, 200, "") }
        server.createContext("/grants") { ex ->
            respond(ex, 200, gson.toJson(mapOf("grantAccess" to grantAccess, "grantAccessLight" to grantAccessLight)))
        }
        server.createContext("/user-service") { ex ->
            respond(ex, 200, gson.toJson(mapOf("accessRights" to mapOf("accessFeatures" to accessFeatures))))
        }
        server.createContext("/user-session") { ex ->
            when {
                ex.requestMethod == "DELETE" -> { synchronized(sessions) { sessions.remove(ex.requestURI.path.substringAfterLast('/')) }; respond(ex, 200, "") }
                deviceLimitReached -> respond(ex, 204, "")
                else -> {
                    val id = UUID.randomUUID().toString().also { synchronized(sessions) { sessions += it } }
                    val body = runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrNull() ?: JsonObject()
                    body.addProperty("id", id)
                    respond(ex, 200, body.toString())
                }
            }
        }
    }

    fun start(): LocalAuthServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Only a test's own call gives the user access; the grants and user service answer "no access" until then. */
    fun grantAccess(full: Boolean, light: Boolean, features: List<String> = emptyList()) {
        grantAccess = full; grantAccessLight = light; accessFeatures = features
    }

    fun setDeviceLimitReached(reached: Boolean) { deviceLimitReached = reached }

    fun sessionCount(): Int = synchronized(sessions) { sessions.size }

    /** An unsigned ID token (alg none) for the test user. */
    fun idToken(audience: String): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val now = System.currentTimeMillis() / 1000
        val claims = user + mapOf("iss" to baseUrl, "aud" to audience, "iat" to now, "exp" to now + 3600)
        return enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            enc.encodeToString(gson.toJson(claims).toByteArray()) + "."
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun respond(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        if (bytes.isNotEmpty()) ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, if (code == 204 || bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty() && code != 204) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }
}

fun main(args: Array<String>) {
    val server = LocalAuthServer(args.firstOrNull()?.toInt() ?: 8098).start()
    println("auth stand-in at ${server.baseUrl}")
}
