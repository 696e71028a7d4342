/*
 * Smallest decision shape, holding only a read-only integer id.
 */
package tcf2

interface IdentifiedDecision {
    val id: Int
}
