/*
 * Holds either a value or an exception. The with-methods change this same instance and return it,
 * so calls can be chained.
 */
package snackbar

class Result<T> {
    var exception: Exception? = null
    var value: T? = null

    /** The failure, under the name the list screens read it by. */
    val error: Exception?
        get() = exception

    companion object {
        fun <T> success(value: T): Result<T> = Result<T>().withValue(value)
    }

    fun withException(exception: Exception?) : Result<T> {
        this.exception = exception
        return this
    }

    /**
     * The message becomes a plain Exception that replaces any earlier one.
     */
    fun withErrorMessage(msg: String) : Result<T> {
        this.exception = Exception(msg)
        return this
    }

    fun withValue(value: T) : Result<T> {
        this.value = value
        return this
    }
}
