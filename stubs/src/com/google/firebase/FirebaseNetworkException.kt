// Stand-in for com.google.firebase.FirebaseNetworkException (Firebase is not served). See stubs/README.md.
package com.google.firebase

/**
 * Derives from Exception only; Firebase's own class derives from FirebaseException.
 */
open class FirebaseNetworkException(message: String) : Exception(message)
