package app.auth

import android.content.Context
import app.config.AuthConfig
import dk.jyllandsposten.finans.R

/**
 * Builds the app's AuthConfig. The sign-in hosts are plain stand-ins (the real ones are not part
 * of this tree, nor the access features the user service grants); the site and the messages come
 * from the app's resources.
 */
object AuthConfigFactory {
    private const val issuer = "https://login.example/realms/jp"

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
        "https://users.example/api/user",
        "https://users.example/api/sessions",
        emptyList(),
        context.getString(R.string.loading_general_error),
        context.getString(R.string.loading_no_internet)
    )
}
