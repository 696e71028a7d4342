/*
 * TCF object kinds, each exposing a TCF-prefixed name through PrefixedType.
 */
package app.tcf3

enum class TcfObjectType(private val prefix: String) : PrefixedType {
    VENDOR("TCFVendor"),
    STACK("TCFStack"),
    SPECIAL_FEATURE("TCFSpecialFeature"),
    PURPOSE("TCFPurpose"),
    SPECIAL_PURPOSE("TCFSpecialPurpose"),
    FEATURE("TCFFeature"),
    ;

    override fun getPrefix(): String = prefix
}
