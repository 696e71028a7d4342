/*
 * Throwable whose message names the field, the rejected value and optional detail.
 */
package exceptions

class InvalidValueException(fieldName: String, passedValue: Any, msg: String = "") :
    Throwable("invalid value $passedValue passed for $fieldName $msg")
