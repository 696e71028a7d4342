package app.auth

import android.content.Context
import app.config.AuthConfig
import dk.jyllandsposten.finans.R

/**
 * Builds the app's AuthConfig. The sign-in hosts are plain stand-ins (the real ones are not part
 * of this tree, nor the access features the user service grants: the site's name stands for it); the
 * site and the messages come from the app's resources. The system properties `auth.issuerUrl` and
 * `auth.apiUrl` point the provider and the user service/session endpoints at another server (stubs/).
 */
object AuthConfigFactory {
    private val issuer get() = System.getProperty("auth.issuerUrl") ?: "https://login.example/realms/jp"
    private val api get() = System.getProperty("auth.apiUrl") ?: "https://users.example/api"

    fun createAuthConfig(context: Context): AuthConfig = AuthConfig(
        issuer,
        "jp-android",
        "${context.packageName}:/oauth2redirect",
        "openid profile email",
        "login",
        "$issuer/protocol/openid-connect/logout",
        listOf("openid", "profile", "email", "offline_access"),
        listOf("openid"),
        context.getString(R.string.snowplow_site),
        context.getString(R.string.snowplow_site),
        "$api/user-service",
        "$api/user-session",
        listOf(context.getString(R.string.snowplow_site)),
        context.getString(R.string.loading_general_error),
        context.getString(R.string.loading_no_internet)
    )
}
