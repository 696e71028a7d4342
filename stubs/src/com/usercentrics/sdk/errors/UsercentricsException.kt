// Stand-ins for the Usercentrics SDK's error types (the SDK is not served).
package com.usercentrics.sdk.errors

open class UsercentricsException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    fun asError(): UsercentricsError = UsercentricsError(message ?: "", this)
}

/** The error handed to callbacks; [exception] is the exception it came from. */
class UsercentricsError(val message: String, val exception: UsercentricsException)

class InitializationFailedException(exception: UsercentricsException, error: UsercentricsException) :
    UsercentricsException("Usercentrics was not able to initialize: ${exception.message}; offline: ${error.message}", error)

class NotInitializedException : UsercentricsException("Usercentrics was not initialized, call Usercentrics.initialize first")

class NotReadyException : UsercentricsException("Usercentrics is not ready, the initialization failed")

class CacheException(key: String) : UsercentricsException("No cached data for '$key'")
