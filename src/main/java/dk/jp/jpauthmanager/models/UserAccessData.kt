package dk.jp.jpauthmanager.models

/**
 * A container for various information describing the user; whether it's logged in or not, whether the
 * user has subscription access or not, etc.
 */
data class UserAccessData(
    val isLoggedIn: Boolean,
    val grantAccess: Boolean,
    val grantAccessLight: Boolean,
    val nameOfUser: String?,
    val emailOfUser: String?,
    val hasDevicelimitBeenReached: Boolean,
    val hasIPAccess: Boolean,
)
