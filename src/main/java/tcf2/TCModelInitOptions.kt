/*
 * Mutable init options: CMP id, CMP version and a nullable TC string.
 */
package tcf2

data class TCModelInitOptions(
    var cmpId: Int,
    var cmpVersion: Int,
    var tcString: String?
)
