// Stand-in for Firebase Authentication (not served): the signed-in user and the ID token that the BFF
// requests carry, with only the members the tree calls. Nothing in the tree signs in, so no user is
// signed in. See stubs/README.md.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

/** The app's Firebase Auth; [currentUser] is the signed-in user, null while nobody is signed in. */
class FirebaseAuth private constructor() {
    /**
     * Always null, unlike Firebase Auth, which restores a user from an earlier sign-in.
     */
    val currentUser: FirebaseUser? = null

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** A signed-in user, whose ID token is fetched (or refreshed) as a task. */
abstract class FirebaseUser {
    abstract fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}

/** What an ID token request gives. */
class GetTokenResult(val token: String?)
