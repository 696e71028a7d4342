/*
 * Holds one offline flag; @Volatile lets a write on one thread be seen by readers on other
 * threads.
 */
package app.core

/** Whether repositories go to the network or answer from their cache (offline mode). */
class NetworkStrategy {
    @Volatile
    var offlineMode: Boolean = false
}
