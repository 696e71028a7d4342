/*
 * Kinds of user response: accept all, deny all, granular, or none.
 */
package consent.layer

enum class UserInteraction {
    ACCEPT_ALL,
    DENY_ALL,
    GRANULAR,
    NO_INTERACTION
}
