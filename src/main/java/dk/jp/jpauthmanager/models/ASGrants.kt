/*
 * Holds two access flags, both false unless set when constructed.
 */
package dk.jp.jpauthmanager.models

data class ASGrants(
    val grantAccess: Boolean = false,
    val grantAccessLight: Boolean = false,
)
