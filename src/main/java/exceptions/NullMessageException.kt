/*
 * Throwable carrying only a message, with no cause.
 */
package exceptions

class NullMessageException(message: String) : Throwable(message)
