package authserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/**
 * Stands in for the sign-in and subscription services the auth code talks to (not reachable here):
 * the OpenID provider (discovery, authorization answered at once with a code, token endpoint issuing
 * tokens for one test user, end session), the grants API, and the user-session / user-service
 * endpoints. Nobody has access until a test calls [grantAccess]; only [setDeviceLimitReached] makes the
 * user-session endpoint answer 204 (device limit). The user service answers a token of the test user's
 * (an access token issued here, or its ID token) with the user's access, an unknown token with 401, and
 * a request without a token with the device network's IP access, which only [grantIpAccess] gives.
 * Run alone with `main(port)`.
 * With [https] the provider's issuer and token endpoint are also served over TLS on [issuerUrl], as AppAuth
 * accepts only those (certificate for 127.0.0.1 made by the JDK's keytool; [sslContext] trusts it); the
 * other endpoints stay on [baseUrl]. The ID token carries the nonce the authorization request sent.
 */
class LocalAuthServer(port: Int = 0, https: Boolean = false) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val codes = mutableMapOf<String, String?>()

    /** Holds the stand-in's key and trusts its certificate (null without https). */
    val sslContext: SSLContext? = if (!https) null else {
        val file = File.createTempFile("authserver", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", file.path,
            "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "auth", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
            "-ext", "san=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start().apply { inputStream.readBytes(); waitFor() }
        val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "changeit".toCharArray()) } }
        SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "changeit".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null)
        }
    }
    private val secure: HttpsServer? = sslContext?.let { ctx ->
        HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { httpsConfigurator = HttpsConfigurator(ctx) }
    }
    private val refreshTokens = mutableSetOf<String>()
    private val accessTokens = mutableSetOf<String>()
    private val sessions = mutableSetOf<String>()

    @Volatile var grantAccess = false; private set
    @Volatile var grantAccessLight = false; private set
    @Volatile var accessFeatures: List<String> = emptyList(); private set
    @Volatile var ipAccessFeatures: List<String> = emptyList(); private set
    @Volatile var deviceLimitReached = false; private set
    @Volatile var endedSessions = 0; private set

    val user = mapOf("sub" to "test-user-1", "ssoId" to "test-user-1", "name" to "Test User", "email" to "test.user@example.com")

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    val issuerUrl: String get() = secure?.let { "https://127.0.0.1:${it.address.port}" } ?: baseUrl

    init {
        listOfNotNull(server, secure).forEach(::route)
    }

    private fun route(server: HttpServer) {
        // jwks_uri points at a path no context here serves, so fetching it gets 404, where a real
        // OpenID provider publishes its signing keys there.
        server.createContext("/.well-known/openid-configuration") { ex ->
            respond(ex, 200, gson.toJson(mapOf(
                "issuer" to issuerUrl,
                "authorization_endpoint" to "$baseUrl/authorize",
                "token_endpoint" to "$issuerUrl/token",
                "end_session_endpoint" to "$baseUrl/logout",
                "jwks_uri" to "$baseUrl/jwks",
                "response_types_supported" to listOf("code"),
                "subject_types_supported" to listOf("public"),
                "id_token_signing_alg_values_supported" to listOf("none"),
            )))
        }
        // Redirects with a code at once, with no sign-in page, and checks neither client_id nor
        // redirect_uri against registered values as a real provider does.
        server.createContext("/authorize") { ex ->
            val q = query(ex.requestURI.rawQuery)
            val code = UUID.randomUUID().toString().also { synchronized(codes) { codes[it] = q["nonce"] } }
            val state = q["state"]?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: ""
            ex.responseHeaders.add("Location", "${q["redirect_uri"]}?code=$code$state")
            respond(ex, 302, "")
        }
        // Accepts a known code from any client and ignores redirect_uri and any PKCE
        // code_verifier, which a real token endpoint checks against the authorization request.
        server.createContext("/token") { ex ->
            val form = query(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            var nonce: String? = null
            val known = when (form["grant_type"]) {
                "authorization_code" -> synchronized(codes) { form["code"] in codes && run { nonce = codes.remove(form["code"]); true } }
                "refresh_token" -> synchronized(refreshTokens) { form["refresh_token"] in refreshTokens }
                else -> false
            }
            if (!known) return@createContext respond(ex, 400, """{"error":"invalid_grant"}""")
            val refresh = UUID.randomUUID().toString().also { synchronized(refreshTokens) { refreshTokens += it } }
            respond(ex, 200, gson.toJson(mapOf(
                "access_token" to UUID.randomUUID().toString().also { synchronized(accessTokens) { accessTokens += it } }, "token_type" to "Bearer", "expires_in" to 3600,
                "refresh_token" to refresh, "id_token" to idToken(form["client_id"] ?: "", nonce),
            )))
        }
        server.createContext("/logout") { ex -> endedSessions++; respond(ex, 200, "") }
        server.createContext("/grants") { ex ->
            respond(ex, 200, gson.toJson(mapOf("grantAccess" to grantAccess, "grantAccessLight" to grantAccessLight)))
        }
        server.createContext("/user-service") { ex ->
            val token = runCatching { JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject.get("token")?.asString }.getOrNull()
            val features = when {
                token == null -> ipAccessFeatures
                isUsersToken(token) -> accessFeatures
                else -> return@createContext respond(ex, 401, "")
            }
            respond(ex, 200, gson.toJson(mapOf("accessRights" to mapOf("accessFeatures" to features))))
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

    fun start(): LocalAuthServer = apply { server.start(); secure?.start() }

    fun stop() { server.stop(0); secure?.stop(0) }

    /** Only a test's own call gives the user access; the grants and user service answer "no access" until then. */
    fun grantAccess(full: Boolean, light: Boolean, features: List<String> = emptyList()) {
        grantAccess = full; grantAccessLight = light; accessFeatures = features
    }

    /** Only a test's own call gives the device's network access without a login. */
    fun grantIpAccess(features: List<String>) { ipAccessFeatures = features }

    fun setDeviceLimitReached(reached: Boolean) { deviceLimitReached = reached }

    /** An access token issued here, or an ID token this provider made for the test user. */
    private fun isUsersToken(token: String): Boolean = synchronized(accessTokens) { token in accessTokens } || runCatching {
        val claims = JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
        claims["iss"].asString == issuerUrl && claims["sub"].asString == user["sub"]
    }.getOrDefault(false)

    fun sessionCount(): Int = synchronized(sessions) { sessions.size }

    /** An unsigned ID token (alg none) for the test user. */
    fun idToken(audience: String, nonce: String? = null): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val now = System.currentTimeMillis() / 1000
        val claims = user + mapOf("iss" to issuerUrl, "aud" to audience, "iat" to now, "exp" to now + 3600) +
            listOfNotNull(nonce?.let { "nonce" to it })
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
