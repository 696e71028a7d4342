package dk.jp.jpauthmanager.models

/**
 * A container for various information describing the user; its SSO id, whether the
 * user has subscription access or not, its name and e-mail address.
 */
data class UserInfo(
    var ssoId: String,
    var grantAccess: Boolean,
    var grantAccessLight: Boolean = false,
    var nameOfUser: String? = null,
    var emailAddress: String? = null)
