package app.auth2

import android.content.Context

import config.AuthConfig

import dk.jp.jpauthmanager.models.DeviceInformation

/**
 * App-side values read by AuthManager; isUserAuthenticated chooses logged-in or anonymous scopes.
 */
interface AuthEnvironment {
    fun getConfig(): AuthConfig
    fun isUserAuthenticated(): Boolean
    fun getDeviceInformation(): DeviceInformation
    fun getApplicationContext(): Context
}
