package app.auth2

import android.content.Context

import app.config.AuthConfig

import dk.jp.jpauthmanager.models.DeviceInformation

/**
 * App-side values read by AuthManager; isLoggedIn chooses logged-in or anonymous scopes.
 */
interface AuthEnvironment {
    val authConfig: AuthConfig
    val isLoggedIn: Boolean
    val deviceInformation: DeviceInformation
    val applicationContext: Context
}
