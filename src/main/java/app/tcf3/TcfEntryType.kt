/*
 * Tags TCF entries as category or service, each with a prefix string.
 */
package app.tcf3

enum class TcfEntryType(private val prefix: String) : PrefixedType {
    CATEGORY("Category"),
    SERVICE("Service"),
    ;

    override fun getPrefix(): String = prefix
}
