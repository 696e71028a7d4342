/*
 * Declares a single getter for a type's identifying prefix string.
 */
package app.tcf3

/**
 * A TCF object kind that names itself by a prefix string.
 */
interface PrefixedType {
    fun getPrefix(): String
}
