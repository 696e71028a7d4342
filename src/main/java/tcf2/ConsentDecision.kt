/*
 * Read-only decision shape: an integer id plus a nullable consent flag.
 */
package tcf2

interface ConsentDecision {
    val consent: Boolean?
    val id: Int
}
