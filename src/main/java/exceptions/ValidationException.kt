/*
 * Throwable that carries only a message string.
 */
package exceptions

class ValidationException(message: String) : Throwable(message)
