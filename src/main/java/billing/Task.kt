/*
 * A single action with no arguments or result, started through run.
 */
package billing

/** A unit of work run once. */
interface Task {
    fun run()
}
