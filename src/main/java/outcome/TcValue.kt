/*
 * Sealed union holding either an Int or a mutable String value.
 */
package outcome

sealed class TcValue {
    class IntValue(val value: Int) : TcValue()
    class StringValue(var value: String) : TcValue()
}
