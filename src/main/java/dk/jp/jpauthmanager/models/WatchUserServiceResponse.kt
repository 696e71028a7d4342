/*
 * Every field has a default, so WatchUserServiceResponse() holds no access features.
 */
package dk.jp.jpauthmanager.models

/**
 * The user service's answer: the features the user's subscription gives access to.
 */
data class WatchUserServiceResponse(
    val accessRights: AccessRights = AccessRights(),
) {
    data class AccessRights(
        val accessFeatures: List<String> = emptyList(),
    )
}
