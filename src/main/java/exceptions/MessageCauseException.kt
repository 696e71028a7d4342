/*
 * Throwable with a required message and an optional cause.
 */
package exceptions

class MessageCauseException(override val message: String,
                            cause: Throwable? = null) : Throwable(message, cause)
