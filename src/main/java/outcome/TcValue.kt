package outcome

sealed class TcValue {
    class IntValue(val code: Int) : TcValue()
    class StringValue(var text: String) : TcValue()
}
